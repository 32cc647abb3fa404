/*
 * Shows video courses in a two-page ViewPager with a left and right tab in the toolbar. A tab
 * click moves the pager to page 0 or 1, and the page-selected callback calls change, so the tab
 * highlight follows the pager whether the page came from a tap or a swipe. The toolbar's right
 * action opens VideoSelcetActivity.
 */
package com.edu.pub.teacher.activity.vedio;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity2;
import com.edu.pub.teacher.adapter.VideoCourseAdapter;

public class VideoCourseActivity extends BaseAppCompatActivity2 implements View.OnClickListener {

    @InjectView(R.id.toolbar2_tab_left_lay)
    RelativeLayout tabLeftLay;
    @InjectView(R.id.toolbar2_tab_right_lay)
    RelativeLayout tabRightLay;
    @InjectView(R.id.toolbar2_tab_left_text)
    TextView tabLeftText;
    @InjectView(R.id.toolbar2_tab_right_text)
    TextView tabRightText;
    @InjectView(R.id.video_course_pager)
    ViewPager viewPager;
    VideoCourseAdapter adapter;

    @Override
    public int setLayoutView() {
        return R.layout.activity_video_course;
    }

    @Override
    protected void initToolbar() {
        toolbar.setSubtitle("易课工坊");
    }

    @Override
    public void init() {
        // The activity is the click listener for both tab layouts; onClick tells them apart by
        // view id.
        tabLeftLay.setOnClickListener(this);
        tabRightLay.setOnClickListener(this);
        // The adapter is built on the support fragment manager, so the pages are fragments.
        adapter = new VideoCourseAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected page matters here; scroll progress and scroll state are
                // ignored.
                change(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Position 0 highlights the left tab and any other position, e.g. 1, the right one. Each
     * branch sets both tabs so the previous highlight is always cleared. change is not called from
     * init, so the look before the first page change comes from the layout resources.
     */
    void change(int position) {
        if (position == 0) {
            tabLeftLay.setBackgroundResource(R.drawable.course_tab_left_select);
            tabRightLay.setBackgroundResource(R.drawable.course_tab_right_normal);
            tabLeftText.setTextColor(getResources().getColor(R.color.colorPrimary));
            tabRightText.setTextColor(getResources().getColor(R.color.course_tab));

        } else {
            tabLeftLay.setBackgroundResource(R.drawable.course_tab_left_normal);
            tabRightLay.setBackgroundResource(R.drawable.course_tab_right_select);
            tabLeftText.setTextColor(getResources().getColor(R.color.course_tab));
            tabRightText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

    }

    @Override
    protected void rigthClick() {
        Intent intent = new Intent(mContext, VideoSelcetActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar2_tab_left_lay:
                // Passing true animates the move; onPageSelected then calls change.
                viewPager.setCurrentItem(0, true);

                break;
            case R.id.toolbar2_tab_right_lay:
                viewPager.setCurrentItem(1, true);

                break;
        }

    }
}
