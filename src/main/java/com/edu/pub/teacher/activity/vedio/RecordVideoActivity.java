/*
 * Shows a tabbed list screen: a ViewPager whose pages come from RecordVideoPaerAdapter, with a
 * PagerSlidingTabStrip linked to it as the tab row.
 */
package com.edu.pub.teacher.activity.vedio;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity;
import com.edu.pub.teacher.adapter.RecordVideoPaerAdapter;
import com.edu.pub.teacher.view.PagerSlidingTabStrip;

public class RecordVideoActivity extends BaseAppCompatActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private RecordVideoPaerAdapter adapter;

    @Override
    public int setLayoutView() {
        return R.layout.activity_record_video;
    }
    @Override
    protected void initToolbar() {
        setToolText("我的易课列表", false,null);

    }
    @Override
    public void init() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.record_video_tabs);
        pager = (ViewPager) findViewById(R.id.record_video_pager);
        // The adapter uses this activity's support FragmentManager, so the page fragments follow
        // this activity's fragment lifecycle.
        adapter = new RecordVideoPaerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the screen's density (8 px at density 2.0) to leave a gap
        // between pages while swiping.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
    }

}
