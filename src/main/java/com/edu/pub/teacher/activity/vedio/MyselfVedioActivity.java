/*
 * Opens the system video capture as soon as the screen is created and, when the capture comes back
 * OK, copies the returned content into a timestamped file under the video cache. The request and
 * its answer are matched through REQUEST_CAPTURE, and every path through onActivityResult ends in
 * finish, so the screen never stays open on its own.
 */
package com.edu.pub.teacher.activity.vedio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.edu.pub.teacher.presenter.VideoSecletPresenter;
import com.edu.pub.teacher.utils.ConfigUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a video of one's own with the camera app and copies the video it hands back (its data Uri)
 * into ConfigUtils.VIDEO_CACHE; answers with result code 11 and the copy's path as "video_path".
 * Cancelling returns without a result.
 */
public class MyselfVedioActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started from onCreate without a layout, so the capture screen is the first thing the
        // user sees.
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            // The result of mkdirs is not checked; a folder that cannot be used shows up as an
            // IOException when the output stream opens.
            File dir = new File(ConfigUtils.VIDEO_CACHE);
            dir.mkdirs();
            File videoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
            // try-with-resources closes both streams even when reading or writing fails partway.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(videoFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                Intent result = new Intent();
                result.putExtra("video_path", videoFile.getAbsolutePath());
                setResult(VideoSecletPresenter.VideoCode, result);
            } catch (IOException e) {
                // A failed copy removes the partial file and sets no result, so the caller gets
                // the default canceled code.
                videoFile.delete();
            }
        }
        finish();
    }
}
