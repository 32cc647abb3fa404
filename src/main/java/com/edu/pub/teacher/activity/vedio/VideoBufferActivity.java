/*
 * Plays one online lesson with Vitamio: init reads the "id" extra and requests the video's
 * details, and the success callback fills the info texts and calls initData, which attaches the
 * stream, a MediaController and the listeners. The info listener pauses during buffering with a
 * spinner and rate texts, and restarts on buffering end. The controller's screen button toggles
 * between portrait with info and landscape full screen via changeScreen, hiden and show, which
 * share isFull and mWidth/mHeight. onPause saves the position that onResume seeks back to.
 */
package com.edu.pub.teacher.activity.vedio;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.entity.VideoInfoEntity;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class VideoBufferActivity extends BaseAppCompatActivity implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener
		{

	@InjectView(R.id.video_buffer_activity)
	protected VideoView mVideoView;
	@InjectView(R.id.video_buffer_activity_probar)
	protected ProgressBar pb;

	@InjectView(R.id.video_buffer_activity_download_rate)
	protected TextView downloadRateView;

	@InjectView(R.id.video_buffer_activity_load_rate)
	protected TextView loadRateView;
	@InjectView(R.id.video_buffer_activity_info_lay)
	ScrollView infoLay;
	@InjectView(R.id.video_buffer_activity_title)
	TextView title_text;
	@InjectView(R.id.video_buffer_activity_publictime_time)
	TextView publicTime_text;
	@InjectView(R.id.video_buffer_activity_name)
	TextView name_text;
	@InjectView(R.id.video_buffer_activity_type)
	TextView type_text;
	@InjectView(R.id.video_buffer_activity_time)
	TextView time_text;
	@InjectView(R.id.video_buffer_activity_info)
	TextView content_text;
	/**
	 * Stream address taken from the detail response; initData treats null and empty alike as "no
	 * video".
	 */
	private String path ;
	private Uri uri;
	MediaController mc;
	/**
	 * True only while the landscape full-screen layout is shown; onKeyDown reads it to decide
	 * whether back leaves the screen or just exits full screen.
	 */
	boolean isFull = false;
	/**
	 * Lets resetShow run its hide-and-reshow of the controller on the first qualifying buffering
	 * start only.
	 */
	boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	String id = "";
	String link = "";
	public HashMap<String, String> listData;
	@Override
	public int setLayoutView() {
		return R.layout.activity_video_buffer;
	}

	@Override
	protected void initToolbar() {
		setToolText("在线课程", false, null);
	}


	@Override
	public void init() {

		// When checkVitamioLibs returns false, init stops before reading the extras, so no detail
		// request is made and initData never runs.
		if (!LibsChecker.checkVitamioLibs(this)) {
			return;
		}
		try{
			link = getIntent().getStringExtra("link");
		}catch (Exception e){
			link = null;
		}
		try{
			// The id becomes the query's id parameter in getVideoInfo.
			id = getIntent().getStringExtra("id");
			LogHelper.e(id);
		}catch (Exception e){
			id = "";
		}
		getVideoInfo(id);
	}
	/**
	 * Position from getCurrentPosition saved in onPause; on the first resume it is still 0, so
	 * onResume seeks to the start.
	 */
	long play_time = 0;
	@Override
	protected void onResume() {
		super.onResume();
		mVideoView.seekTo(play_time);
		mVideoView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.pause();
		play_time = mVideoView.getCurrentPosition();
	}

	void getVideoInfo(String id) {
		// Without a network connection no request is sent, so the info texts stay unfilled and no
		// stream is attached.
		if (NetUtil.isNetConnected(this)) {
			// For example, id "42" makes the URL ConfigUtils.baseurl followed by
			// "index.php?d=android&c=video&m=detail&id=42".
			String url = ConfigUtils.baseurl
					+ "index.php?d=android&c=video&m=detail&id=" + id;
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String s) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String json = responseInfo.result;
							VideoInfoEntity vEntity = null;
							try {
								Gson gson = new Gson();
								// A parse failure is logged and leaves vEntity null, which leads
								// to the "video does not exist" toast below.
								vEntity = gson.fromJson(json, VideoInfoEntity.class);
							} catch (Exception e) {
								LogHelper.e("json解析出错");
							}
							if (vEntity != null) {
								LogHelper.e(vEntity.toString());
								title_text.setText(vEntity.getTitle());
								publicTime_text.setText(vEntity.getAddtime());
								name_text.setText(vEntity.getName());
								time_text.setText(vEntity.getVideo_time());
								content_text.setText(vEntity.getContent());
								path = vEntity.getVideo();
								String type = vEntity.getCatid();
								// catid "1", "2" and "3" give the subject labels for Chinese, Math
								// and English; any other value, null included, gives "other",
								// since equals is called on the literal.
								if ("1".equals(type))
									type_text.setText("语文");
								else if ("2".equals(type))
									type_text.setText("数学");
								else if ("3".equals(type))
									type_text.setText("英语");
								else
									type_text.setText("其它");
								// Must stay after path is assigned above, because initData reads
								// path to decide whether there is a stream.
								initData();
							} else {
								ToastUtils.showShort(VideoBufferActivity.this,
										"视频不存在");

							}
						}
					});
		}
	}

	void initData(){
		// A null or empty path shows the "no video" toast and returns without a source, controller
		// or listeners, so mc stays null.
		if(path == null || path.equals("")){
			Toast.makeText(VideoBufferActivity.this, "暂无视频", Toast.LENGTH_LONG).show();
		}else{
			uri = Uri.parse(path);
			mVideoView.setVideoURI(uri);
			// The layout size is recorded before any full-screen change so show() can put it back;
			// hiden records it again before overwriting it.
			mWidth = mVideoView.getLayoutParams().width;
			mHeight = mVideoView.getLayoutParams().height;
			// Nothing in initData calls start(); in this class only the buffering-end info event
			// does.
			mVideoView.pause();
			mc = new MediaController(this);
			// The controller's screen button routes into changeScreen, which picks the direction
			// from the current orientation.
			mc.setScreenListener(new MediaController.ScreenListener() {
				@Override
				public void change() {
					changeScreen();
				}
			});
			mVideoView.setMediaController(mc);
			mVideoView.requestFocus();
			mVideoView.setOnInfoListener(this);

			mVideoView.setOnBufferingUpdateListener(this);

			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// Playback speed is set back to normal each time the stream is prepared.
					mediaPlayer.setPlaybackSpeed(1.0f);
				}
			});

		}
	}

	/**
	 * The percentage is shown as is, e.g. 37 becomes "37%"; the text is visible only during a
	 * buffering pause.
	 */
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		loadRateView.setText(percent + "%");
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// Pauses only if something was playing, and blanks both rate texts before showing them so
		// values from a previous pause do not reappear.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			resetShow();
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);

			}
			break;
		// Restarts playback whether or not the buffering start paused it, then hides the spinner
		// and both rate texts.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// extra carries the rate, e.g. 120 gives "120kb/s  ". Returning true marks each info
			// event as handled.
			downloadRateView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		return true;
	}
	void resetShow(){
		// Only on the first buffering start that finds the controller showing: it is hidden and
		// shown again 200 ms later, and isFirst becomes false so later starts skip this. It reads
		// mc, so it depends on initData having created the controller.
		if(isFirst&&mc.isShowing()){
			isFirst = false;
			mc.hide();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mc.show();
				}
			},200);
		}
	}
	/**
	 * Decides the direction from the current configuration orientation. isFull is true only in
	 * landscape.
	 */
	void changeScreen(){
		if(isScreenOriatationPortrait(VideoBufferActivity.this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			hiden();
			// isFull is updated after the layout has been switched, and onKeyDown uses it for the
			// back key.
			isFull = true;
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			show();
			isFull = false;
		}
	}
	public boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	/**
	 * Saves the video view's layout width and height before they are overwritten with the display
	 * size. show() restores them; initData saves them first.
	 */
	void hiden(){
		infoLay.setVisibility(View.GONE);
		full(true);
		// The controller is shown for 3000 ms in both directions so the screen button stays
		// reachable after the switch.
		mc.show(3000);
		toolbar.setVisibility(View.GONE);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
		// 保存原先的Width和Height，可以全局使用
		mWidth = lp.width;
		mHeight = lp.height;
		// 当手机横屏时，将surface view的width和height参数值匹配父窗口
		// The rotation just requested may not have taken effect yet, so the display can still
		// report portrait: the longer side is the landscape width.
		lp.width = Math.max(width, height);
		// For example, a display still reporting 1080 by 1920 gives a width of 1920 and a height
		// of 1080.
		lp.height = Math.min(width, height);
		mVideoView.setLayoutParams(lp);
		// The screen button shows the half-screen icon while full; show() swaps back to the
		// full-screen icon.
		mc.screenImg.setImageResource(R.drawable.half_normal_btn);

	}
	/**
	 * Video view layout width and height from before full screen; these may be layout constants
	 * such as MATCH_PARENT as well as pixel sizes.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Reverses hiden: clears the full-screen window flag, brings back the toolbar and info block,
	 * and restores the saved layout size.
	 */
	void show(){
		full(false);
		mc.show(3000);
		toolbar.setVisibility(View.VISIBLE);
		infoLay.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lps = mVideoView.getLayoutParams();
			lps.width = mWidth;
			lps.height = mHeight;
			mVideoView.setLayoutParams(lps);
		mc.screenImg.setImageResource(R.drawable.full_normal_btn);
	}
	@SuppressWarnings("unused")
	private void full(boolean enable) {
		// setFlags changes only the bits in the mask; the disabling call's value shares no bit
		// with FLAG_FULLSCREEN, so it clears the full-screen bit and sets nothing else.
		if (enable) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	private void initVideoView() {
		try {
			Method method = mVideoView.getClass().getDeclaredMethod(
					"attachMediaController");
			method.setAccessible(true);
			method.invoke(mVideoView);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// In full screen, back returns to portrait and the info layout instead of reaching
		// super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isFull){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				show();
				isFull = false;
			}else{
				// Back outside full screen, and every other key, go to the parent's handling; in
				// the full-screen case flag stays false.
				flag = super.onKeyDown(keyCode, event);
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
