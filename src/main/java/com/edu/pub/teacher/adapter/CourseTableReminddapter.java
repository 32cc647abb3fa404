/*
 * Lists reminder entries, each a map with "week", "section", "title" and "tips", as one plain
 * TextView built in code per row. setListdata swaps the list and redraws, and a null list shows no
 * rows.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseTableReminddapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ViewHolder viewHolder;
	List<Map<String, String>> listdata;
	Map<String, String> maps;

	public CourseTableReminddapter(Context context,
			List<Map<String, String>> listdata) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listdata = listdata;
		maps = new HashMap<String, String>();
	}

	public void setListdata(List<Map<String, String>> listdata) {
		this.listdata = listdata;
		notifyDataSetChanged();
	}



	@Override
	public int getCount() {
		return listdata == null ? 0 : listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, String> data = listdata.get(position);
		// A new TextView is created on every call and convertView is ignored, so each row is just
		// this view with 18sp text.
		TextView textView=new TextView(context);
		String title = data.get("title");
		String tips = data.get("tips");
		String week = data.get("week");
		String section = data.get("section");

		// Week "3", section "2", title "Math" and tips "quiz" give "周3", a tab, then
		// "第2节Math课:quiz"; a missing key appears as "null" through string concatenation.
		String text = "周" + week + "\t第" + section + "节" + title + "课:" + tips;
		textView.setText(text);
		textView.setTextSize(18);

		return textView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
