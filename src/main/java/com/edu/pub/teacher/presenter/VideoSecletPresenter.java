/*
 * Starts the screens for picking the user's own videos and for the pending upload list, and stages
 * a chosen file for upload. Both screens start with request code VideoCode, so the caller's
 * onActivityResult can match their results. addVideo moves an existing file into a per-user folder
 * under ConfigUtils.VIDEO_UPLOAD, named by the uid, then opens the upload list. A missing file
 * does nothing.
 */
package com.edu.pub.teacher.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.edu.pub.teacher.activity.vedio.MyselfVedioActivity;
import com.edu.pub.teacher.activity.vedio.UploadActivity;
import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.FileUtils;

import java.io.File;

public class VideoSecletPresenter{
	Activity context;
	public static final int VideoCode = 11;
	public VideoSecletPresenter(Activity context){
		this.context = context;
	}
	public void localSelect(){
	}
	
	public void myselfSelect(){
		Intent intent = new Intent(context, MyselfVedioActivity.class);
		context.startActivityForResult(intent, VideoCode);
	}
	public void addVideo(String filePath){
		File video = new File(filePath);
		if(video.exists()){
			FileUtils.move(video, ConfigUtils.VIDEO_UPLOAD+"/"+MyApplication.getInstance().getSpUtil().getUid());
			ToastUtils.showShort(AppData.getContext(), "添加一个视频到待传区域");
			lookFinishVideo();
		}
	}
	public void delVideo(String filePath){
		
	}
	public void lookFinishVideo(){
		Intent intent = new Intent(context,UploadActivity.class);
		context.startActivityForResult(intent, VideoCode);
	}
	/**
	 * createVideoThumbnail takes a frame of the video at the given kind. extractThumbnail scales
	 * it to width by height and, with OPTIONS_RECYCLE_INPUT, recycles the source bitmap.
	 */
	public static Bitmap getVideoThumbnail(String filePath,int width,int height,int kind){
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		
	}
}
