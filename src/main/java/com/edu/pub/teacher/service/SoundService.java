/*
 * Plays an audio file whose path arrives as the "filePath" extra, working as a toggle. Starting
 * the service again with the same path while it plays stops playback, and a different path
 * switches to the new file. One MediaPlayer is kept across start commands. MySoundTask resets,
 * loads and starts it on a background thread, and the service stops itself when playback
 * completes. On destroy it releases the player and signals the two homework screens' animation
 * handlers.
 */
package com.edu.pub.teacher.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.edu.pub.teacher.activity.HomeWorkSendActivity;
import com.edu.pub.teacher.activity.HomeworkItemActivity;
import com.edu.pub.teacher.common.utils.LogHelper;

public class SoundService extends Service {

	MediaPlayer mPlayer;
	public static final String PATH = "filePath";
	private String sound_path;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogHelper.i("SoundService onStartCommand");
		if (intent != null && intent.hasExtra(PATH)) {
			// reuse the current player so a running playback can be detected
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			String sound_path_temp = intent.getStringExtra(PATH);
			// Example: A is playing and A is requested, so stop() releases the player; if B is
			// requested, the current sound stops and B is loaded instead.
			if (mPlayer.isPlaying()) {
				if (TextUtils.equals(sound_path, sound_path_temp)) {
					stop();
				} else {
					sound_path = sound_path_temp;
					mPlayer.stop();
					openSound();
				}
			} else {
				sound_path = sound_path_temp;
				openSound();
			}

		} else {
			// An intent without a path clears sound_path, so a later MySoundTask run would skip
			// playback.
			sound_path = null;
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		stop();
		stopAnimation();
		LogHelper.i("onDestroy");
		super.onDestroy();
	}

	private void openSound() {
		new MySoundTask().execute();
		// Completion stops the whole service, which runs onDestroy and its cleanup.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				SoundService.this.stopSelf();
			}
		});
	}

	class MySoundTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A null path means there is nothing to play, and the player is left untouched.
				if (sound_path != null) {
					mPlayer.reset();
					mPlayer.setDataSource(sound_path);
					mPlayer.prepare();
					mPlayer.start();
				}
			} catch (Exception e) {
				// Any failure to load or start is only logged, so nothing plays and the completion
				// listener never fires.
				Log.v("MusicService", "MusicServiceError");
			}
			return null;
		}
	}

	public void stop() {
		// Releases only while playing; a finished or never-started player stays allocated and
		// non-null.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void stopAnimation() {
		// 如果有其他动画的handle停止动画
		if (HomeworkItemActivity.animHandle != null) {
			// Message code 11 goes to each handler that is set; the receiving activities decide
			// what it does.
			HomeworkItemActivity.animHandle.sendEmptyMessage(11);
		}
		if (HomeWorkSendActivity.animHandle != null) {
			HomeWorkSendActivity.animHandle.sendEmptyMessage(11);
		}
	}

}
