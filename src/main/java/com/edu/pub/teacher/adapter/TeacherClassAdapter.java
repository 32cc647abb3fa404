/*
 * Shows attendance counts per date and half-day, one row per map. A date header appears only on
 * the first row of each run of equal "datetime" values. Each row shows the total and the arrived
 * count. It then shows either an all-present note in grey or the "weidao" count in red.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.teacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherClassAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<Map<String, String>> listdata;
	Map<String, String> maps;
	Context context;

	public TeacherClassAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		listdata = new ArrayList<Map<String, String>>();
	}

	public TeacherClassAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		listdata = list;
		maps = new HashMap<String, String>();
	}

	public void setListdata(List<Map<String, String>> listdata) {
		this.listdata = listdata;
		notifyDataSetChanged();
	}

	public void updateOneMsg(Map<String, String> map) {
		listdata.add(map);
		notifyDataSetChanged();
	}

	/**
	 * With no list held yet, the passed list itself is adopted; otherwise its items are appended
	 * to the held list.
	 */
	public void addListdata(List<Map<String, String>> listdata) {
		if (this.listdata==null) {
			this.listdata=listdata;
		}else{
			this.listdata.addAll(listdata);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_statistics, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.total_num = (TextView) convertView
					.findViewById(R.id.item_statistics_total);
			viewHolder.come_num = (TextView) convertView
					.findViewById(R.id.item_statistics_coming);
			viewHolder.no_come_num = (TextView) convertView
					.findViewById(R.id.item_statistics_uncoming);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.item_statistics_date);
			viewHolder.time_lay = (RelativeLayout) convertView
					.findViewById(R.id.item_statistics_date_lay);
			viewHolder.status_time = (TextView) convertView
					.findViewById(R.id.item_statistics_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		maps = listdata.get(position);

		// The header is decided by comparing each row with the previous one. Rows dated X, X, Y
		// show a header on the first and third rows only, so rows sharing a date must be adjacent
		// to share a header.
		if (position == 0) {
			viewHolder.time_lay.setVisibility(View.VISIBLE);
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.time.setText(maps.get("datetime"));
		} else if (position > 0) {
			if (maps.get("datetime").equals(listdata.get(position - 1).get("datetime"))) {
				viewHolder.time_lay.setVisibility(View.GONE);
			} else {

				viewHolder.time_lay.setVisibility(View.VISIBLE);
				viewHolder.time.setText(maps.get("datetime"));
			}
		} 
		// Status "1" shows the morning label and "2" the afternoon label.
		if (maps.get("status").equals("1")) {
			viewHolder.status_time.setText("上午");
		} else if (maps.get("status").equals("2")) {
			viewHolder.status_time.setText("下午");
		}

		viewHolder.total_num.setText("总共人数：" + maps.get("total"));
		viewHolder.come_num.setText("已到校人数：" + maps.get("yidao"));
		String countStr = maps.get("weidao");
		int count = 0;
		// A null or non-numeric "weidao" makes Integer.valueOf throw. The exception is caught, so
		// count stays 0 and the row reads as all present. A value of "3" instead shows 3 in red.
		try {
			count = Integer.valueOf(countStr);
		} catch (Exception e) {
			// not a number: count stays 0
		}
		if (count==0) {
			viewHolder.no_come_num.setText("人数到齐");
			viewHolder.no_come_num.setTextColor(0xff666666);
		} else {
			viewHolder.no_come_num.setText("未带卡人数：" +count);
			viewHolder.no_come_num.setTextColor(0xffff0000);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView total_num;
		TextView come_num;
		TextView no_come_num;
		TextView time;
		TextView status_time;
		RelativeLayout time_lay;
	}

}
