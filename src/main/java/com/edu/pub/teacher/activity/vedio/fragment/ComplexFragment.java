package com.edu.pub.teacher.activity.vedio.fragment;

import android.support.v4.app.Fragment;

/**
 * The "综合" tab of a grade and subject: the same video list as the popularity tab (the video list
 * request has no sort parameter).
 */
public class ComplexFragment extends PopularityFragment {

    private static ComplexFragment mFragment;

    /**
     * Always returns the same instance; grade and course are kept by PopularityFragment.getInstance,
     * whose values all video tabs share.
     */
    public static Fragment getInstance(String grade, String course) {
        PopularityFragment.getInstance(grade, course);
        if (mFragment == null) {
            mFragment = new ComplexFragment();
        }
        return mFragment;
    }
}
