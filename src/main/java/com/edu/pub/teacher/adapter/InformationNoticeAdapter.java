/*
 * Backs a list view of notice entries held as string maps. Each row is inflated once, and its
 * three text views are cached in a ViewHolder kept in the view's tag, then refilled from the map
 * at that position on every bind. setListdata replaces the data and addListdata appends to it;
 * both call notifyDataSetChanged so the list redraws. A row shows the "title" text and an
 * "addtime" stamp, and the type label appears only when "classname" is not "0".
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.InformationItemActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯适配器
 */
public class InformationNoticeAdapter extends BaseAdapter {

	Context context;
	public List<Map<String, String>> listdata;         //存储数据列表
	LayoutInflater inflater;
	/**
	 * Holder of the row bound most recently; it is a field shared across getView calls, not a
	 * per-call local.
	 */
	ViewHolder viewHolder;
	Map<String,String> maps;
	/**
	 * 初始化
	 *
	 * @param context
	 *            上下文
	 * @param listData
	 *            数据集合
	 */
	public InformationNoticeAdapter(Context context, List<Map<String, String>> listData) {
		this.context = context;

		inflater=LayoutInflater.from(context);
		this.listdata = listData;
		maps=new HashMap<String, String>();
	}

	public List<Map<String, String>> getListdata() {
		return listdata;
	}

	/**
	 * 设置数据
	 *
	 * @param listdata
	 *            数据集合
	 */
	public  void setListdata(List<Map<String, String>> listdata) {
		this.listdata = listdata;
		notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 *
	 * @param listData
	 *            数据集合
	 */
	public void addListdata(List<Map<String, String>> listData) {
		// With no list yet, the passed list object itself becomes the backing list, so later
		// appends go into that same object.
		if (this.listdata == null) {
			this.listdata = listData;
		}
		else {
			this.listdata.addAll(listData);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return listdata == null ? 0 : listdata.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only newly inflated rows run findViewById; a recycled view already carries its holder in
		// its tag.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.item_fragment_notice, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.content_tt = (TextView) convertView.findViewById(R.id.item_fragment_notice_content);
			viewHolder.time_tt = (TextView) convertView.findViewById(R.id.item_fragment_notice_time);
			viewHolder.type = (TextView) convertView.findViewById(R.id.item_fragment_notice_type);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		maps = listdata.get(position);

		viewHolder.time_tt.setText("时间："+maps.get("addtime"));

		// The title is set the same way in both branches. Visibility must be set explicitly on
		// each bind because a recycled row keeps the label state of its earlier item.
		if (maps.get("classname").equals("0")){
			viewHolder.content_tt.setText(maps.get("title"));
			viewHolder.type.setVisibility(View.GONE);
		}
		else{
			viewHolder.content_tt.setText(maps.get("title"));
			viewHolder.type.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	static class ViewHolder{
		public TextView content_tt;
		public TextView time_tt;
		public TextView type;
	}

	public class AuthorOnClick implements View.OnClickListener {
		String id = "";
		String nameString;
		public AuthorOnClick(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, InformationItemActivity.class);
			intent.putExtra("news_id", id);
			context.startActivity(intent);
		}
	}

}
