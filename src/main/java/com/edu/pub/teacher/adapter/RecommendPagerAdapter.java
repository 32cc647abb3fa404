/*
 * Supplies four ViewPager pages, each a distinct fragment class, filled from a list of home
 * entries. getItem passes an entry's id, thumbnail, title and video link to that class's
 * getInstance factory, using empty strings while the list is null. setEntityList swaps the list.
 * Because getItemPosition returns POSITION_NONE, the pager then discards and rebuilds every page
 * instead of keeping fragments built from the old list.
 */
package com.edu.pub.teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.edu.pub.teacher.activity.vedio.fragment.RecommendPagerFragment;
import com.edu.pub.teacher.activity.vedio.fragment.RecommendPagerFragment2;
import com.edu.pub.teacher.activity.vedio.fragment.RecommendPagerFragment3;
import com.edu.pub.teacher.activity.vedio.fragment.RecommendPagerFragment4;
import com.edu.pub.teacher.http.entity.VideoHomeEntity;

import java.util.List;

public class RecommendPagerAdapter extends FragmentStatePagerAdapter {

    List<VideoHomeEntity> entityList;

    public RecommendPagerAdapter(FragmentManager fm, List<VideoHomeEntity> entityList) {
        super(fm);
        this.entityList = entityList;
    }

    public void setEntityList(List<VideoHomeEntity> entityList) {
        this.entityList = entityList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;//数据变化时重建所有页面
    }

    @Override
    public Fragment getItem(int position) {
        String id = "";
        String thumb = "";
        String title = "";
        String link = "";
        // The page count is fixed at four, so a non-null list needs at least four entries, or get
        // throws IndexOutOfBoundsException.
        if(entityList != null){
            id = entityList.get(position).getId();
            thumb = entityList.get(position).getThumb();
            title = entityList.get(position).getTitle();
            link = entityList.get(position).getVideo();
        }
        // Position 0 maps to RecommendPagerFragment, 1 to RecommendPagerFragment2, 2 to
        // RecommendPagerFragment3, and 3 or any higher position to RecommendPagerFragment4.
        return position == 0 ? RecommendPagerFragment.getInstance(id,thumb,title,link) : position == 1 ? RecommendPagerFragment2.getInstance(id,thumb,title,link) : position == 2 ? RecommendPagerFragment3.getInstance(id,thumb,title,link) : RecommendPagerFragment4.getInstance(id,thumb,title,link);
    }

    @Override
    public int getCount() {
        // Always four pages, whatever the list size or whether it is null.
        return 4;
    }
}
