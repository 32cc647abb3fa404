package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.ImageLoaderHelper;
import com.edu.pub.teacher.model.CommunicationModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommunicationAdapter extends BaseExpandableListAdapter {
	
	Context context;
	CommunicationModel model;
	LayoutInflater inflater;
    private ImageLoader mImageLoader;
	
	public CommunicationAdapter(Context context,CommunicationModel model){
		this.context = context;
		if(model == null){
			model = new CommunicationModel();
		}
		this.model = model;
		inflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
	}
	
	public void setModel(CommunicationModel model){
		this.model = model;
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return model.getfList() == null ? 0 : model.getfList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return model.getfList().get(groupPosition).getFriendList() == null ? 0 : model.getfList().get(groupPosition).getFriendList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public CommunicationModel.Friend getChild(int groupPosition, int childPosition) {
		return model.getfList().get(groupPosition).getFriendList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_communication_friend_group, parent, false);
			viewHolder = new GroupViewHolder();
			viewHolder.lay = (RelativeLayout) convertView.findViewById(R.id.item_friend_group_lay);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_friend_group_name);
			viewHolder.indicatorImg = (ImageView)convertView.findViewById(R.id.item_friend_indicator);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		
		CommunicationModel.FriendGroup group = model.getfList().get(groupPosition);
		
		if (isExpanded){
			viewHolder.indicatorImg.setImageResource(R.drawable.indicator_expanded);
		}else{
			viewHolder.indicatorImg.setImageResource(R.drawable.indicator_unexpanded);
		}
		
		viewHolder.name.setText(group.getName()+" [ "+group.getFriendList().size()+" ]");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_communication_friend_child, parent, false);
			viewHolder = new ChildViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_friend_child_name);
			viewHolder.headImg = (ImageView) convertView.findViewById(R.id.item_friend_child_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		CommunicationModel.Friend friend = model.getfList().get(groupPosition).getFriendList().get(childPosition);
		viewHolder.name.setText(friend.getName());
		mImageLoader.displayImage(friend.getHeadImg(), viewHolder.headImg, ImageLoaderHelper.getDisplayImageOptionsHead());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class GroupViewHolder{
		RelativeLayout lay ;
		TextView name ;
		ImageView indicatorImg ;
	}
	
	class ChildViewHolder{
		TextView name;
		ImageView headImg;
	}

}
