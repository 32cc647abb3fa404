/*
 * Shows VideoCourseEntity rows with a title, a teacher label built from the name, and a thumbnail
 * loaded from the entity's thumb URL through the shared ImageLoader. setVideoList replaces the
 * backing list and addVideoList appends to it; both redraw. Tapping a thumbnail opens
 * VideoBufferActivity with the entity's id and video link, but only on Wi-Fi.
 */
package com.edu.pub.teacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.vedio.VideoBufferActivity;
import com.edu.pub.teacher.common.utils.ImageLoaderHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.entity.VideoCourseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoInfoAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<VideoCourseEntity> videoList;
	/**
	 * Universal Image Loader singleton; displayImage needs it to have been configured with init
	 * first.
	 */
	private ImageLoader mImageLoader;

	public VideoInfoAdapter(Context context, List<VideoCourseEntity> videoList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.videoList = videoList;
		mImageLoader = ImageLoader.getInstance();
	}

	public void setVideoList(List<VideoCourseEntity> videoList) {
		this.videoList = videoList;
		notifyDataSetChanged();
	}

	public void addVideoList(List<VideoCourseEntity> videoList) {
		// Appends into the list currently held, which is the caller's own object from the
		// constructor or setVideoList, so that list grows too. videoList must be non-null here.
		this.videoList.addAll(videoList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return videoList == null ? 0 : videoList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem gives null and getItemId gives 0 for every row, so entities are reachable only
		// through videoList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolper viewHolper;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_video_info, parent,
					false);
			viewHolper = new ViewHolper();
			viewHolper.img = (ImageView) convertView
					.findViewById(R.id.item_vidoe_info_img);
			viewHolper.type = (TextView) convertView
					.findViewById(R.id.item_vidoe_info_type);
			viewHolper.name = (TextView) convertView
					.findViewById(R.id.item_vidoe_info_name);
			convertView.setTag(viewHolper);
		} else {
			viewHolper = (ViewHolper) convertView.getTag();
		}

		viewHolper.type.setText(videoList.get(position).getTitle());
		viewHolper.name.setText("主讲老师 : " + videoList.get(position).getName());
		// The image request is issued on every bind for this row's ImageView, with the options
		// from ImageLoaderHelper.getDisplayImageOptions2.
		mImageLoader.displayImage(videoList.get(position).getThumb(), viewHolper.img, ImageLoaderHelper.getDisplayImageOptions2());
		// A new listener per bind captures this call's position, so a recycled view opens the row
		// it now shows.
		viewHolper.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The list is read at click time by position, so a list replaced after binding gives
				// the entity now at that index. Off Wi-Fi only a toast is shown and nothing
				// starts.
				if (NetUtil.isWifiState()){
					Intent intent = new Intent(context, VideoBufferActivity.class);
					intent.putExtra("id", videoList.get(position).getId());
					intent.putExtra("link", videoList.get(position).getVideo());
					context.startActivity(intent);
				}else{
					ToastUtils.showShort(context, "请在wifi的网络下播放");
				}
			}
		});

		return convertView;
	}

	class ViewHolper {
		ImageView img;
		TextView name;
		TextView type;
	}
}
