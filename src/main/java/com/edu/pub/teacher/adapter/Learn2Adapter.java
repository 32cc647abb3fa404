/*
 * Shows LearningEntity2 items in a list, each row with a title, the item's add time in the content
 * view, and a thumbnail that the SimpleDraweeView loads from the thumb URI. Rows reuse views
 * through a ViewHolder kept in the view's tag. Data reaches the adapter only through setListData
 * or addListData, and both trigger a redraw; until one of them runs, getCount reports 0.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.http.entity.LearningEntity;
import com.edu.pub.teacher.http.entity.LearningEntity2;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class Learn2Adapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<LearningEntity2> listData;

	/**
	 * Only the context and inflater are set up here; the list is filled later through setListData
	 * or addListData.
	 */
	public Learn2Adapter(Context context, List<LearningEntity> listData) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setListData(List<LearningEntity2> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	public void addListData(List<LearningEntity2> listData) {
		// If no list is held yet, the given list becomes the backing list; otherwise its items are
		// appended to the current one.
		if (this.listData == null)
			this.listData = listData;
		else {
			this.listData.addAll(listData);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public LearningEntity2 getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_learning2,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.item_learning2_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.item_learning2_content);
			viewHolder.img = (SimpleDraweeView) convertView
					.findViewById(R.id.item_learning2_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(listData.get(position).getTitle());
		viewHolder.content.setText(listData.get(position).getAddtime());
		// The thumb string is parsed straight into a Uri, and the drawee view fetches the image
		// itself.
		viewHolder.img.setImageURI(Uri.parse(listData.get(position).getThumb()));
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView img;
		TextView title, content;
	}
}
