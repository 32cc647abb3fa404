package com.edu.pub.teacher.adapter;

import android.support.v4.app.FragmentManager;

/**
 * The two local video pages (waiting for upload, uploaded) with tab titles.
 */
public class RecordVideoPaerAdapter extends VideoUploadPagerAdapter {

    private static final String[] TITLES = {"待上传", "已上传"};

    public RecordVideoPaerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
