/*
 * Binds a list of string maps to item_teachwork rows, each showing its "title" under an "addtime"
 * header. Callers replace the list with setListdata or append to it through addListdata,
 * updateOneMsg and updataMsg, and each of these redraws with notifyDataSetChanged. getView
 * compares each row's "addtime" with the row above, so rows sharing a time show a single header,
 * but only when equal times sit next to each other in the list.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.teacher.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherWorkAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	Context context;
	List<Map<String , String>> listdata;
	/**
	 * Holds the map of the row bound most recently; getView overwrites it on every call.
	 */
	Map<String ,String> maps;
	public TeacherWorkAdapter(Context context,List<Map<String , String>> listdata)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listdata = listdata;
		this.maps = new HashMap<>();
	}

	public void setListdata(List<Map<String, String>> listdata)
	{
		this.listdata = listdata;
		this.notifyDataSetChanged();
	}

	/**
	 * 添加消息
	 *
	 * @param listdata
	 */
	public void addListdata(List<Map<String, String>> listdata)
	{
		// A null list is adopted as given; otherwise rows are appended into the list object held
		// since the constructor, so the caller's list grows too, and a null argument throws in
		// addAll.
		if(this.listdata == null)
		{
			this.listdata = listdata;
		}
		else
		{
			this.listdata.addAll(listdata);
		}

		this.notifyDataSetChanged();
	}

	/**
	 * 推送消息
	 *
	 * @param maps
	 */
	public void updateOneMsg(Map<String, String> maps)
	{
		this.listdata.add(maps);
		notifyDataSetChanged();
	}

	public void updataMsg(List<Map<String, String>> list)
	{
		this.listdata.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return listdata == null ? 0 : listdata.size();
	}

	@Override
	public Map<String, String> getItem(int position)
	{
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		AttendanceViewHolder myHolder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_teachwork , parent  , false);
			myHolder = new AttendanceViewHolder();
			myHolder.title_time = (TextView) convertView.findViewById(R.id.item_teachwork_title);
			myHolder.title_tt = (TextView) convertView.findViewById(R.id.item_teachwork_content);
			convertView.setTag(myHolder);
		}
		else
		{
			myHolder = (AttendanceViewHolder) convertView.getTag();
		}
		maps = listdata.get(position);
		// The first row always shows its header. Later rows hide it when their time matches the
		// previous row's.
		if(position == 0)
		{
			myHolder.title_time.setVisibility(View.VISIBLE);
			myHolder.title_time.setText(maps.get("addtime"));
		} else {
			// Times "9:00", "9:00", "10:00" show a header on rows 0 and 2 only. A row without an
			// "addtime" entry makes get return null and this call throw.
			if (maps.get("addtime").equals(listdata.get(position-1).get("addtime")))
			{
				myHolder.title_time.setVisibility(View.GONE);
			}else{
				myHolder.title_time.setVisibility(View.VISIBLE);
				myHolder.title_time.setText(maps.get("addtime"));
			}
		}
		myHolder.title_tt.setText(maps.get("title"));
		return convertView;
	}

	static class AttendanceViewHolder {
		public TextView title_time;
		public TextView title_tt;
		public ImageView imageView;
	}
}
