/*
 * Supplies three tab pages titled from TITLES, each built from the grade id and course code given
 * to the constructor: position 0 is ComplexFragment, 1 is PopularityFragment and any other
 * position is SalesFragment.
 */
package com.edu.pub.teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.edu.pub.teacher.activity.vedio.fragment.ComplexFragment;
import com.edu.pub.teacher.activity.vedio.fragment.PopularityFragment;
import com.edu.pub.teacher.activity.vedio.fragment.SalesFragment;

public class VideoPageAdapter extends FragmentPagerAdapter
{
	private final String[] TITLES = {"综合", "人气", "热销"};
	private int id;
	private String mCourse;

	public VideoPageAdapter(FragmentManager fm , int id,String course)
	{
		super(fm);
		this.id = id;
		this.mCourse  = course;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		// Indexes TITLES directly, so only positions 0 to 2 are valid, matching getCount.
		return TITLES[position];
	}

	@Override
	public Fragment getItem(int position)
	{
		// grade 0 maps to "9"
		String id_str = "9";
		if(id != 0)
		{
			try
			{
				// A non-zero id is passed as its decimal text, so id 3 gives "3".
				id_str = String.valueOf(id);
			}
			catch(Exception e)
			{
			}
		}
		return position==0 ? ComplexFragment.getInstance(id_str,mCourse) : position==1? PopularityFragment.getInstance(id_str,mCourse) : SalesFragment.getInstance(id_str,mCourse);
	}

	@Override
	public int getCount()
	{
		return TITLES.length;
	}
}
