package com.edu.pub.teacher.activity.vedio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.edu.pub.teacher.presenter.VideoSecletPresenter;
import com.edu.pub.teacher.utils.ConfigUtils;

import java.io.File;

/**
 * Records a video of one's own with the camera app into ConfigUtils.VIDEO_CACHE and answers with
 * result code 11 and the file's path as "video_path". Cancelling returns without a result.
 */
public class MyselfVedioActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(ConfigUtils.VIDEO_CACHE);
        dir.mkdirs();
        videoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("video_path", videoFile.getAbsolutePath());
            setResult(VideoSecletPresenter.VideoCode, result);
        }
        finish();
    }
}
