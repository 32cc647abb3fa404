package com.edu.pub.teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.edu.pub.teacher.activity.vedio.fragment.FinishFragment;
import com.edu.pub.teacher.activity.vedio.fragment.UploadingFragment;

/**
 * The two local video pages (waiting for upload, uploaded) with tab titles. Each pager gets its own
 * pages: a fragment can belong to one pager only, and this adapter serves two screens.
 */
public class RecordVideoPaerAdapter extends VideoUploadPagerAdapter {

    private static final String[] TITLES = {"待上传", "已上传"};

    public RecordVideoPaerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new UploadingFragment() : new FinishFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
