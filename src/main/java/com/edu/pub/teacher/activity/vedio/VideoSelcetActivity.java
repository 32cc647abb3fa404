/*
 * Offers two choices, viewing finished videos and recording one's own, and hands each tap to a
 * VideoSecletPresenter created in init. setLayoutView and initToolbar are overrides that return
 * the layout resource and set the toolbar title. The two layouts must already be bound when init
 * runs, because init attaches the click listener to them straight away. A recorded video's path
 * comes back through onActivityResult, is kept in videoPath and passed to the presenter's
 * addVideo.
 */
package com.edu.pub.teacher.activity.vedio;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.presenter.VideoSecletPresenter;

import java.io.File;

public class VideoSelcetActivity extends BaseAppCompatActivity implements View.OnClickListener{

    @InjectView(R.id.video_select_myself_lay)
    RelativeLayout recordMyselfLay;
    @InjectView(R.id.video_select_upload_lay)
    RelativeLayout recordUploadfLay;

    /**
     * Starts empty and is replaced only by a path that passed the isFile check in
     * onActivityResult.
     */
    String videoPath = "";
    VideoSecletPresenter presenter;
    @Override
    public int setLayoutView() {
        return R.layout.activity_video_select;
    }

    @Override
    protected void initToolbar() {
        setToolText("易课录制", false, null);
    }

    @Override
    public void init()
    {
        recordUploadfLay.setOnClickListener(this);
        recordMyselfLay.setOnClickListener(this);

        // Created after the listeners are set, but before any tap can be handled, so onClick
        // always finds a presenter.
        presenter = new VideoSecletPresenter(this);
    }

    @Override
    public void onClick(View v)
    {
        // Ids other than the two layouts fall through with no action.
        switch (v.getId()) {
            case R.id.video_select_upload_lay:
                presenter.lookFinishVideo();
                break;
            case R.id.video_select_myself_lay:
                presenter.myselfSelect();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose request code and result code are both VideoCode is handled. The
        // returned path must be an existing regular file before the presenter gets it; otherwise a
        // toast is shown.
        if (requestCode == VideoSecletPresenter.VideoCode && resultCode == VideoSecletPresenter.VideoCode) {
            String path = data.getStringExtra("video_path");
            File videoFile = new File(path);
            if (videoFile.isFile()) {
                // The path is stored before the presenter is called, so videoPath holds the latest
                // valid recording even if addVideo fails.
                videoPath = path;
                presenter.addVideo(videoPath);
            } else {
                ToastUtils.showShort(VideoSelcetActivity.this,"视频没有录制成功或者该视频找不到");
            }
        }
    }

}
