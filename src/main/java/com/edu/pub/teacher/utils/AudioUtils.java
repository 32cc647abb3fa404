/*
 * Records microphone audio to AMR files on external storage and manages centered popups shown
 * while recording, one of which can switch to a red slide-to-cancel prompt. The recorder is a
 * static field shared by all callers: StartAudiorecorder creates and starts it and returns the
 * file path, and stopAudiorecorder resets and releases it. The popups belong to each instance and
 * need the constructor. The toast in StartAudiorecorder uses the static context set by the most
 * recent constructor call.
 */
package com.edu.pub.teacher.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.teacher.R;

import java.io.File;
import java.io.IOException;

public class AudioUtils {
	/**
	 * Shared across all instances; stopAudiorecorder sets it back to null.
	 */
	private static MediaRecorder mediaRecorder;

	public AudioUtils(Context context) {
		AudioUtils.context = context;
		inflater = LayoutInflater.from(context);
		popview = inflater.inflate(R.layout.audiopopupwindow, null);
		audioPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both windows wrap the same inflated view; the show methods later replace them with new
		// windows.
		cancelPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	static Context context;
	private View popview;
	public PopupWindow audioPopupWindow;
	private LayoutInflater inflater;
	public PopupWindow cancelPopupWindow;

	public static String StartAudiorecorder() {
		mediaRecorder = new MediaRecorder();
		String filePath="";
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			File file = null;
			try {
				File filetemp = new File(ConfigUtils.SDcardPath + "/Audio/");
				if (!filetemp.exists()) {
					filetemp.mkdirs();
				}
				// Files are named after the current time in milliseconds, so recordings started at
				// least a millisecond apart get distinct names in the Audio folder.
				file = new File(filetemp.getAbsolutePath() + "/" + System.currentTimeMillis() + ".amr");
				// MediaRecorder needs the source set before the format, the format before the
				// encoder and output file, and all of these before prepare and start; any other
				// order throws IllegalStateException.
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mediaRecorder.setOutputFile(file.getAbsolutePath());
				mediaRecorder.prepare();
				mediaRecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			filePath=file.getAbsolutePath();
		} else{
			Toast.makeText(context, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
		return filePath;
	}

	public static void stopAudiorecorder() {
		if (mediaRecorder != null) {
			// Reset before release brings the recorder back to idle; when no recorder exists,
			// nothing happens.
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	public void ShowAudiopopupWindow(View view) {
		// Inflates a fresh view each time, so this popup shows the layout's default image and
		// title.
		popview = inflater.inflate(R.layout.audiopopupwindow, null);
		audioPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		audioPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		audioPopupWindow.setFocusable(true);// 加上这两句才能获取焦点
		audioPopupWindow.setOutsideTouchable(true);// 加上这两句才能获取焦点
		
		audioPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}

	public void DismissAudioPopupWindow() {
		if (audioPopupWindow.isShowing()) {
			audioPopupWindow.dismiss();
		}
	}

	public void ShowCancelPopupWindow(View view) {
		// Edits the view from the last ShowAudiopopupWindow call, or from the constructor, in
		// place: it swaps in the cancel icon and a red title, then shows that view in a new
		// window.
		ImageView image = (ImageView) popview.findViewById(R.id.APopup_image);
		TextView title = (TextView) popview.findViewById(R.id.APopup_title);
		image.setImageResource(R.drawable.record_cancel_icon);

		title.setText("滑动取消录音!");
		// ARGB 0xffff0000 is opaque red.
		title.setTextColor(0xffff0000);
		cancelPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		cancelPopupWindow.setFocusable(true);// 加上这两句才能获取焦点
		cancelPopupWindow.setOutsideTouchable(true);// 加上这两句才能获取焦点
		cancelPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}

	public void DismissCancelPopupWindow() {
		if (cancelPopupWindow.isShowing()) {
			cancelPopupWindow.dismiss();
		}
	}

}
