/*
 * Lists teacher evaluations, one row per map, showing the comment title, student name, time and a
 * star rating in a RatingBar. Rows are reused through a view holder.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.edu.pub.teacher.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherEvaluationListAdapter extends BaseAdapter {
	List<Map<String, String>> listdata;
	 LayoutInflater inflater;
	Map<String, String> maps;
	Context context;
	public TeacherEvaluationListAdapter(Context context,List<Map<String, String>> list) {
		this.context=context;
		// Keeps the caller's list itself, so uploadMsg appends to that same list.
		this.listdata=list;
		inflater = LayoutInflater.from(context);
		maps=new HashMap<String, String>();
	}
	public void uploadMsg( List<Map<String, String>> list) {
		this.listdata.addAll(list);
		notifyDataSetChanged(); 
	}	
	@Override
	public int getCount() {
		return listdata.size();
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

		HomeworkViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacherevaluationactivity_item,parent, false);
			viewHolder = new HomeworkViewHolder();
			viewHolder.title_tt = (TextView) convertView
					.findViewById(R.id.teacherevaluationactivity_item_title);
			viewHolder.author_tt  = (TextView) convertView
					.findViewById(R.id.teacherevaluationactivity_item_author );
			viewHolder.time_tt = (TextView) convertView
					.findViewById(R.id.teacherevaluationactivity_item_time);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.teacherevaluationactivity_itemratingBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HomeworkViewHolder) convertView.getTag();
		}
		maps = listdata.get(position);
		viewHolder.title_tt.setText("评语:"+maps.get("title"));
		viewHolder.author_tt.setText("学生:"+maps.get("studentname"));
		viewHolder.time_tt.setText("时间 ："+maps.get("addtime"));
		// "star" is parsed with Float.valueOf, so "4.5" gives 4.5. A null value throws
		// NullPointerException and a non-numeric one throws NumberFormatException; neither is
		// caught here.
		viewHolder.ratingBar.setRating(Float.valueOf(maps.get("star")));
		return convertView;
	}	
	static class HomeworkViewHolder{
		public TextView title_tt;
		public TextView author_tt;
		public TextView time_tt;
		public RatingBar ratingBar;
	}	
}
