package com.edu.pub.teacher.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.edu.pub.teacher.adapter.TalkListAdapter;
import com.edu.pub.teacher.adapter.TalkListGroupAdapter;
import com.edu.pub.teacher.common.utils.LogHelper;

/**
 * Plays the chat voice clip named by the "path" extra (a local file or a URL). A new start
 * replaces the clip that is playing. When a clip ends or fails, the chat adapters' handlers get
 * message 0 so the playing icons return to idle, and the service stops.
 */
public class MediaService extends Service {

    public static final String PATH = "path";
    private MediaPlayer mPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(PATH)) {
            play(intent.getStringExtra(PATH));
        }
        return START_NOT_STICKY;
    }

    private void play(String path) {
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopSelf();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopSelf();
                return true;
            }
        });
        try {
            mPlayer.setDataSource(path);
            // prepares off the main thread, so a URL does not block the screen
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogHelper.e("MediaService: cannot play " + path);
            stopSelf();
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        if (TalkListAdapter.leftHandler != null) {
            TalkListAdapter.leftHandler.sendEmptyMessage(0);
            TalkListAdapter.rightHandler.sendEmptyMessage(0);
        }
        if (TalkListGroupAdapter.leftHandler != null) {
            TalkListGroupAdapter.leftHandler.sendEmptyMessage(0);
            TalkListGroupAdapter.rightHandler.sendEmptyMessage(0);
        }
        super.onDestroy();
    }
}
