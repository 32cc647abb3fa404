/*
 * Plays a video bundled with the app as soon as the screen opens, in a SchoolVideo view with a
 * standard MediaController for pause and seeking.
 */
package com.edu.pub.teacher.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.view.SchoolVideo;

/**
 * 视频点播
 */
public class CloudVideoActivity extends BaseActivity {

    private SchoolVideo videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudvideoactivity);
        initHeadActionBar();
    }

    @Override
    public void initHeadActionBar() {
        super.initHeadActionBar();
        head_action_title.setText("视频点播");

        videoView = (SchoolVideo) findViewById(R.id.cloudvideo_videoview);
        MediaController mc = new MediaController(this);
        videoView.setMediaController(mc);
        String path = "android.resource://" + getPackageName() + "/2131165186";
        videoView.setVideoURI(Uri.parse(path));
        videoView.requestFocus();
        // Playback starts at once; no completion or error listener is set here.
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
