/*
 * Feeds a pager exactly two pages: position 0 gets the fragment from
 * InformationFragment.getInstance(), and every other position gets
 * InfoNoticeFragment.getInstance().
 */
package com.edu.pub.teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.edu.pub.teacher.activity.fragment.InfoNoticeFragment;
import com.edu.pub.teacher.activity.fragment.InformationFragment;

public class InformationPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Constructor of <code>InformationPagerAdapter</code>
	 *
	 * @param fm
	 */
	public InformationPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return (position==0)?InformationFragment.getInstance():InfoNoticeFragment.getInstance();
	}

	@Override
	public int getCount() {
		return 2;
	}


}
