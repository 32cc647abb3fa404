/*
 * Lists finished video files: each row shows the file name and a thumbnail that
 * VideoSecletPresenter.getVideoThumbnail builds from the file's path. Tapping the thumbnail area
 * hands the file to an external player. setFileList replaces the list and redraws, and a null list
 * counts as empty.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.http.entity.FinishFile;
import com.edu.pub.teacher.presenter.VideoSecletPresenter;

import java.util.List;

public class FinisAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
    List<FinishFile> fileList;

	public FinisAdapter(Context context, List<FinishFile> fileList) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.fileList = fileList;
	}

	public void setFileList(List<FinishFile> fileList) {
		this.fileList = fileList;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return fileList == null ? 0 : fileList.size();
	}

	@Override
	public FinishFile getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.item_fragment_finish, parent,
					false);

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.item_fragment_finish_title);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.item_fragment_finish_img);
			viewHolder.video_lay = (RelativeLayout) convertView
					.findViewById(R.id.item_fragment_finish_img_lay);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on each bind, so a recycled row opens the file it shows now
		// rather than the one it showed before.
		viewHolder.video_lay.setOnClickListener(new VideoShowListener(fileList.get(position)));
		viewHolder.name.setText(fileList.get(position).getName());
		// The bitmap is produced during each getView call, requested at 200 by 120 with
		// MediaStore's MINI_KIND; the adapter keeps no cache, so a row coming back into view
		// builds it again.
		viewHolder.img.setImageBitmap(VideoSecletPresenter.getVideoThumbnail(fileList.get(position).getPath(),
				200, 120, MediaStore.Images.Thumbnails.MINI_KIND));

		return convertView;
	}
	public class ViewHolder
	{
		ImageView img;
		TextView name;
		RelativeLayout video_lay;
	}
	class VideoShowListener implements View.OnClickListener {

		FinishFile uploadFile;

		public VideoShowListener(FinishFile uploadFile) {
			this.uploadFile = uploadFile;
		}

		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://"+uploadFile.getPath()), "video/*");
				context.startActivity(intent);
				LogHelper.i(uploadFile.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
