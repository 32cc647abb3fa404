/*
 * Supplies two view pager pages: position 0 gets RecommendFragment.getInstance() and any other
 * position gets SelectFragment.getInstance(), with getCount fixed at 2.
 */
package com.edu.pub.teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.edu.pub.teacher.activity.vedio.fragment.RecommendFragment;
import com.edu.pub.teacher.activity.vedio.fragment.SelectFragment;

public class VideoCourseAdapter extends FragmentPagerAdapter
{
	public VideoCourseAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int position)
	{
		return  position==0 ? RecommendFragment.getInstance( ): SelectFragment.getInstance();
	}

	@Override
	public int getCount()
	{
		return 2;
	}
}
