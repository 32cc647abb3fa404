/*
 * Lists the videos of one grade and subject in tabbed pages. initToolbar reads the "id" extra
 * (default 0) and the "course" extra and builds the title from them. init passes both values to
 * VideoPageAdapter, sets it on the pager and attaches the tab strip to that pager, so init relies
 * on the fields that initToolbar sets.
 */
package com.edu.pub.teacher.activity.vedio;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity;
import com.edu.pub.teacher.adapter.VideoPageAdapter;
import com.edu.pub.teacher.view.PagerSlidingTabStrip;

public class VideoInfoActivity extends BaseAppCompatActivity{

    @InjectView(R.id.video_info_activity_tabs)
    protected PagerSlidingTabStrip tabs;
    @InjectView(R.id.video_info_activity_pager)
    protected ViewPager pager;
    private int classID;
    private String courseName;
    private VideoPageAdapter adapter;
    @Override
    public int setLayoutView() {
        return R.layout.activity_video_info;
    }

    @Override
    protected void initToolbar() {
        classID = getIntent().getIntExtra("id",0);
        courseName = getIntent().getStringExtra("course");
        String course="";
        // courseName "1", "2" and "3" give the Chinese, Math and English labels, anything else
        // "other"; equals is called on courseName, so the "course" extra must be present.
        if(courseName.equals("1"))
            course="语文";
        else if(courseName.equals("2"))
            course="数学";
        else if(courseName.equals("3"))
            course="英语";
        else
            course="其它";
        String title = "";
        // For example, id 3 with course "2" gives "三年级数学"; id 0 gives the exam-preparation prefix,
        // and an id outside 0 to 8 leaves the title empty.
        switch (classID) {
            case 0:
                title="中考备考专区"+course;
                break;
            case 1:
                title="一年级"+course;
                break;
            case 2:
                title="二年级"+course;
                break;
            case 3:
                title="三年级"+course;
                break;
            case 4:
                title="四年级"+course;
                break;
            case 5:
                title="五年级"+course;
                break;
            case 6:
                title="六年级"+course;
                break;
            case 7:
                title="七年级"+course;
                break;
            case 8:
                title="八年级"+course;
                break;
        }
        setToolText(title, false, null);
    }

    @Override
    public void init() {
        adapter = new VideoPageAdapter(getSupportFragmentManager(),classID,courseName);
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for this screen's density, e.g. 8 px at a density of 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // The strip is attached only after the adapter has been set on the pager.
        tabs.setViewPager(pager);
        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        pager.setOffscreenPageLimit(2);

    }
}
