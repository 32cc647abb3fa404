package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.ImageLoaderHelper;
import com.edu.pub.teacher.db.MessageDB;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ContactsActvitydapter extends BaseExpandableListAdapter {
	public  Map<Integer,List<Map<String, String>>> mGroupData;
	private String[] groupStrings;
	/**
	 * 父亲性别
	 */
	private String parentSex = "父亲";
	private Context context;
	private LayoutInflater mInflater;
	private MessageDB mMessageDB;
	private Map<String, String> datas;
	private List<Map<String, String>> Listdata ;
	private ImageLoader mImageLoader;
	public int mChildCount = 8;

	public ContactsActvitydapter(Context contexts,
			String[] group) {
		groupStrings = group;
		context = contexts;
		mInflater = LayoutInflater.from(contexts);
		mMessageDB = MyApplication.getInstance().getMessageDB();
		mImageLoader = ImageLoader.getInstance();
	}

	public ContactsActvitydapter(Context contexts,
			String[] group,
			Map<Integer, List<Map<String, String>>> datas) {
		groupStrings = group;
		context = contexts;
		mInflater = LayoutInflater.from(contexts);
		mMessageDB = MyApplication.getInstance().getMessageDB();
		mGroupData = datas;
		mImageLoader = ImageLoader.getInstance();
	}

	public Map<Integer, List<Map<String, String>>> getmGroupData() {
		return mGroupData;
	}

	@Override
	public Map<String, String> getChild(int groupPosition, int childPosition) {
		return mGroupData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.friends_item, null);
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
		Listdata = mGroupData.get(groupPosition);
		// 设置注册用户的头像
		String image_url = Listdata.get(childPosition).get("thumb");
		if (image_url != null) {
			holderView.userIcon.setTag(image_url);
			if (holderView.userIcon.getTag().toString().equals(image_url)) {
				mImageLoader.displayImage(image_url,
						holderView.userIcon,
						ImageLoaderHelper.getDisplayUserIconImageOptions());
			} else {
				holderView.userIcon.setImageResource(R.drawable.user_icon);
			}
		} else {
			holderView.userIcon.setImageResource(R.drawable.user_icon);
		}
		if (groupPosition != 0) {
			if (getGroup(groupPosition).equals("教师")) {
				holderView.userName.setText(Listdata.get(childPosition).get("truename")+" 老师");
			}else {
				holderView.userName.setText(Listdata.get(childPosition).get("truename"));
				if (Listdata.get(childPosition).get("gender").equals("1")) {
						parentSex = "父亲";
				}else if(Listdata.get(childPosition).get("gender").equals("0")){
						parentSex = "母亲";
				}
				if (Listdata.get(childPosition).containsKey("relation")) {
					
					String relationStr = Listdata.get(childPosition).get("relation");
					if ("".equals(relationStr)) 
					{
						holderView.userName.setText(Listdata.get(childPosition).get("studentname"));
					}else{
						holderView.userName.setText(Listdata.get(childPosition).get("studentname")+"的"+Listdata.get(childPosition).get("relation"));
					}
				}else {
					holderView.userName.setText(Listdata.get(childPosition).get("studentname")+"的"+parentSex);
				}
			}
		} else {
			holderView.userName.setText(Listdata.get(childPosition).get("truename"));
		}

		int num = mMessageDB.getNewCount(Listdata.get(childPosition).get("id"));
		if (num > 0) {
			holderView.isNewMessage.setVisibility(View.VISIBLE);
			holderView.isNewMessage.setText(String.valueOf(num));
		} else {
			holderView.isNewMessage.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * @param num
	 * @param groupPosition 刷新请求
	 */
	public void setChildCount(int num,int groupPosition) {
		mChildCount += num;
		if (mChildCount >= mGroupData.get(groupPosition).size()) {
			mChildCount = mGroupData.get(groupPosition).size();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return  mGroupData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupStrings[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groupStrings.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HolderGroupView groupView;
		if (convertView == null) {
			groupView = new HolderGroupView();
			convertView = mInflater.inflate(R.layout.growth_list_group, null);
			groupView.indicator = (ImageView) convertView
					.findViewById(R.id.group_indicator);
			groupView.Name = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(groupView);
		} else {
			groupView = (HolderGroupView) convertView.getTag();
		}
		groupView.Name.setText(groupStrings[groupPosition]+"  [ "+getChildrenCount(groupPosition)+" ]");

		if (isExpanded) {
			groupView.indicator.setImageResource(R.drawable.indicator_expanded);
		} else {
			groupView.indicator
					.setImageResource(R.drawable.indicator_unexpanded);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class HolderGroupView {
		TextView Name;
		ImageView indicator;
	}
	static class HolderView {
		ImageView userIcon;
		TextView isNewMessage;
		TextView userName;
	}
	
}
