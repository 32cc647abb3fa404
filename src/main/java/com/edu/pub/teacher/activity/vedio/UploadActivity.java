/*
 * Gives the base screen its layout and title, then joins a pager of the two local video tabs to
 * the tab strip.
 */
package com.edu.pub.teacher.activity.vedio;

import android.support.v4.view.ViewPager;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity;
import com.edu.pub.teacher.adapter.RecordVideoPaerAdapter;
import com.edu.pub.teacher.view.PagerSlidingTabStrip;

/**
 * Local videos of the user in two tabs: waiting for upload and uploaded.
 */
public class UploadActivity extends BaseAppCompatActivity {

    @Override
    public int setLayoutView() {
        return R.layout.activity_upload;
    }

    @Override
    protected void initToolbar() {
        setToolText("视频上传", false, null);
    }

    @Override
    public void init() {
        ViewPager pager = (ViewPager) findViewById(R.id.upload_pager);
        // The adapter is set before setViewPager because the tab strip builds its tabs from the
        // pager adapter's page titles.
        pager.setAdapter(new RecordVideoPaerAdapter(getSupportFragmentManager()));
        ((PagerSlidingTabStrip) findViewById(R.id.upload_tabs)).setViewPager(pager);
    }
}
