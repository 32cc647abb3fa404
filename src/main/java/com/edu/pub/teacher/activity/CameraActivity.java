package com.edu.pub.teacher.activity;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.utils.FormatUtil;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class CameraActivity extends BaseActivity{

	private String tag = "Tester_______CameraActivity";
	private SurfaceHolder holder;
	private SurfaceView view;
	private Camera camera;

	private MediaRecorder mediaRecorder;

	private File mRecVedioPath;// 视频保存目录
	private File mRecVideoFile;// 录制的视频文件

	protected boolean isPreview = false;
	/**
	 * isRecording true means the next button press starts recording; it flips after each press
	 * that starts or stops one.
	 * isTiming gates the timer loop.
	 */
	private boolean isTiming, isRecording = true;
	private TextView mTextView;
	private Button vedioButton;
	private int hour = 0, minute = 0, second = 0;

	private Handler handler = new Handler();
	/**
	 * Reposts itself every second while isTiming is true; clearing isTiming ends the loop at the
	 * next tick. Carry example: 0:59:59 becomes 1:00:00. hour has no upper bound.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			if (isTiming) {
				handler.postDelayed(this, 1000);
				second++;
				if (second >= 60) {
					minute++;
					second = second % 60;
				}
				if (minute >= 60) {
					hour++;
					minute = minute % 60;
				}
				mTextView.setText(FormatUtil.format(hour) + ":"
						+ FormatUtil.format(minute) + ":"
						+ FormatUtil.format(second));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		initCamera();

		initViews();
	}

	private void initCamera() {
		mRecVedioPath = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/tester/video/temp/");
		if (!mRecVedioPath.exists()) {
			mRecVedioPath.mkdirs();
		}

		view = (SurfaceView) findViewById(R.id.camera_surfaceview);
		SurfaceHolder surfaceHolder = view.getHolder();
		// The preview camera is opened when the surface appears and released when it goes away;
		// only IOException is caught, so a failing Camera.open propagates.
		surfaceHolder.addCallback(new Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// A recording ends with its surface and camera: it is stopped and kept as the
				// stop press keeps it, and the button starts a new one on return.
				if (mediaRecorder != null) {
					if (!isRecording) {
						isTiming = false;
						handler.removeCallbacks(task);
						mediaRecorder.stop();
						FormatUtil.videoRename(mRecVideoFile);
						isRecording = true;
					}
					mediaRecorder.release();
				}
				if (camera != null) {
					if (isPreview) {
						camera.stopPreview();
						isPreview = false;
					}
					camera.release();
					camera = null;
				}
				view = null;
				CameraActivity.this.holder = null;
				mediaRecorder = null;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					camera = Camera.open();
					camera.setDisplayOrientation(90);
					Parameters parameters = camera.getParameters();
					// Rotated 90 degrees for portrait display; preview limited to 5 frames per
					// second.
					parameters.setPreviewFrameRate(5);
					parameters.setPictureFormat(ImageFormat.JPEG);
					parameters.set("jpeg-quality", 85);
					camera.setParameters(parameters);
					camera.setPreviewDisplay(holder);
					isPreview = true;
					camera.startPreview();
				} catch (IOException e) {
					e.printStackTrace();
				}
				CameraActivity.this.holder = holder;
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				CameraActivity.this.holder = holder;
			}
		});
		// Needed for camera preview before Honeycomb; newer platforms set it automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private void initViews() {
		mTextView = (TextView) findViewById(R.id.camera_time);
		vedioButton = (Button) findViewById(R.id.camera_vedio);
		mTextView.setVisibility(View.GONE);
		vedioButton.setOnClickListener(new ButtonOnClickListener());
	}

	class ButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera_vedio:
				if (isRecording) {
					// The preview camera is released and reopened because MediaRecorder must own
					// an unlocked camera; unlock comes before setCamera.
					if (isPreview) {
						camera.stopPreview();
						camera.release();
						camera = null;
					}
					second = 0;
					minute = 0;
					hour = 0;
					isTiming = true;
					if (mediaRecorder == null) {
						mediaRecorder = new MediaRecorder();
					} else {
						mediaRecorder.reset();
					}

					camera = Camera.open();
					camera.setDisplayOrientation(90);
					camera.unlock();
					mediaRecorder.setCamera(camera);
					mediaRecorder.setPreviewDisplay(holder.getSurface());
					// MediaRecorder requires this order: sources, then output format, then
					// encoders, then output file and prepare.
					mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
					mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 录音源为麦克风
					mediaRecorder
							.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 设置输出格式
					mediaRecorder
							.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
					mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

					try {
						mRecVideoFile = File.createTempFile("Vedio", ".3gp",
								mRecVedioPath);
					} catch (IOException e) {
						e.printStackTrace();
						break;
					}
					mediaRecorder.setOutputFile(mRecVideoFile
							.getAbsolutePath());

					try {
						mediaRecorder.prepare();
						mTextView.setVisibility(View.VISIBLE);
						// The timer was reset to zero above; its first tick comes one second after
						// this.
						handler.postDelayed(task, 1000);
						mediaRecorder.start();

					} catch (Exception e) {
						e.printStackTrace();
						// Nothing records: the timer stops and the next press starts again.
						isTiming = false;
						handler.removeCallbacks(task);
						break;
					}

					// Flips once recording has started, so the next press takes the stop path.
					isRecording = isRecording ? false : true;

					Log.e(tag, "=====开始录制视频=====");
				} else {
					// Clearing isTiming and dropping the queued tick halt the timer, so a new
					// recording starts one timer only; the final elapsed time is written once
					// more below.
					isTiming = false;
					handler.removeCallbacks(task);
					mediaRecorder.stop();
					mTextView.setText(FormatUtil.format(hour) + ":"
							+ FormatUtil.format(minute) + ":"
							+ FormatUtil.format(second));
					mediaRecorder.release();
					mediaRecorder = null;
					camera.release();

					FormatUtil.videoRename(mRecVideoFile);
					Log.e(tag, "=====录制完成，已保存=====");

					isRecording = isRecording ? false : true;
					// 录制结束后重新打开相机预览
					try {
						camera = Camera.open();
						Parameters parameters = camera.getParameters();
						camera.setDisplayOrientation(90);
						parameters.setPictureFormat(PixelFormat.JPEG);
						parameters.set("jpeg-quality", 85);
						camera.setParameters(parameters);
						camera.setPreviewDisplay(holder);
						camera.startPreview();
						isPreview = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}

		}
	}
}
