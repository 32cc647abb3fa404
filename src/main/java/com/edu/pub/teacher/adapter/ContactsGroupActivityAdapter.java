package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.db.MessageDB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsGroupActivityAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Map<String, String> maps;
	private List<Map<String, String>> listdata;
	private MessageDB mMessageDB;

	public ContactsGroupActivityAdapter(Context context,
			List<Map<String, String>> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listdata = list;
		this.maps =  new HashMap<String, String>();
		mMessageDB = MyApplication.getInstance().getMessageDB();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		HolderView holderView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friends_item, null);
			holderView = new HolderView();
			// 关于聊天的相关控件
			holderView.userIcon = (ImageView) convertView
					.findViewById(R.id.friend_item_usericon);
			holderView.isNewMessage = (TextView) convertView
					.findViewById(R.id.friend_item_isnew_tt);

			holderView.userName = (TextView) convertView
					.findViewById(R.id.friend_item_name);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		maps = listdata.get(position);
		holderView.userName.setText(maps.get("classname"));

		
		int num = mMessageDB.getNewCount(""+maps.get("classtag"));
		if (num > 0) {
			holderView.isNewMessage.setVisibility(View.VISIBLE);
			holderView.isNewMessage.setText(String.valueOf(num));
		} else {
			holderView.isNewMessage.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class HolderView {
		ImageView userIcon;
		TextView isNewMessage;
		TextView userName;
	}
}
