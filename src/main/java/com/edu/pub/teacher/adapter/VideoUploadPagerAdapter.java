/*
 * Supplies a two-page pager: position 0 shows UploadingFragment and every other position shows
 * FinishFragment, each obtained through that class's getInstance.
 */
package com.edu.pub.teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.edu.pub.teacher.activity.vedio.fragment.FinishFragment;
import com.edu.pub.teacher.activity.vedio.fragment.UploadingFragment;

public class VideoUploadPagerAdapter extends FragmentPagerAdapter {

	public VideoUploadPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		if (position == 0) return UploadingFragment.getInstance();

		return FinishFragment.getInstance();

	}


	@Override
	public int getCount() {
		// Must stay in step with getItem, which only tells position 0 apart from the rest.
		return 2;
	}

}
