package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskleaveInfoListAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	Map<String, String> maps;
	List<Map<String, String>> listdata;
	
	public AskleaveInfoListAdapter(Context context,
			List<Map<String,String>> list) {
		this.context = context;
		inflater  = LayoutInflater.from(context);
		this.listdata = list;
		this.maps = new HashMap<String, String>();
	}
	
	public void setListdata(List<Map<String, String>> listdata){
		this.listdata = listdata;
		this.notifyDataSetChanged();
	}
	
	public void addListdata(List<Map<String, String>> listdata){
		if(this.listdata == null){
			this.listdata = listdata;
		} else {
			this.listdata.addAll(listdata);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listdata == null ? 0 : listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_askleave_info,
					parent,false);
			viewHolder.state_lay = (RelativeLayout) convertView.findViewById(R.id.item_askleave_state_lay);
			viewHolder.state = (TextView) convertView.findViewById(R.id.item_leave_title_state);
			viewHolder.username = (TextView) convertView.findViewById(R.id.item_askleave_username);
			viewHolder.reason = (TextView) convertView.findViewById(R.id.item_askleave_reason);
			viewHolder.leavetime = (TextView) convertView.findViewById(R.id.item_askleave_levaetime);
			viewHolder.leaveparent = (TextView) convertView.findViewById(R.id.item_askleave_leaveparent);
			viewHolder.leaveteach = (TextView) convertView.findViewById(R.id.item_askleave_leaveteach);
			viewHolder.time = (TextView) convertView.findViewById(R.id.item_askleave_time);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		maps = listdata.get(position);
		if(position == 0){
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.time.setText("时间 ："+maps.get("addtime"));
		} else if(position > 0){
			if(maps.get("addtime").equals(listdata.get(position - 1).get("addtime"))){
				viewHolder.time.setVisibility(View.GONE);
			} else {
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setText("时间 ："+maps.get("addtime"));
			}
		}

		viewHolder.username.setText(maps.get("truename"));
		viewHolder.reason.setText(maps.get("typename"));
		viewHolder.leavetime.setText(maps.get("pubdate")+"\t"+ maps.get("title"));
		viewHolder.leaveparent.setText(maps.get("content"));
		viewHolder.leaveteach.setText(maps.get("reply"));
		LogHelper.i(maps.toString());
		if(maps.get("isread").equals("0")){
			viewHolder.state.setText("状态：班主任未查看");
			viewHolder.state_lay.setBackgroundResource(R.drawable.askleave_head);
		} else{
			viewHolder.state.setText("状态：班主任已阅");
			viewHolder.state_lay.setBackgroundResource(R.drawable.askleave_look_head);
		}

		return convertView;
	}
	

	static class ViewHolder{
		RelativeLayout state_lay;
		TextView time,state,username,reason,leavetime,leaveparent,leaveteach;
	}
	
	public class AuthorOnClick implements android.view.View.OnClickListener{
		String nameString ;
		
		public AuthorOnClick(String nameString) {
			super();
			this.nameString = nameString;
		}

		@Override
		public void onClick(View v) {
		}
	}

}
