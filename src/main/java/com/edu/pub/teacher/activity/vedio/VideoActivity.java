/*
 * Screen that shows VideoAdapter's items in an ActionSlideExpandableListView. Its toolbar action
 * "发布" opens VideoSelcetActivity. init finds the list view, and onCreate attaches the adapter
 * through initData once the base setup has run.
 */
package com.edu.pub.teacher.activity.vedio;

import android.content.Intent;
import android.os.Bundle;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity;
import com.edu.pub.teacher.adapter.VideoAdapter;
import com.edu.pub.teacher.view.slideexpandable.ActionSlideExpandableListView;

public class VideoActivity extends BaseAppCompatActivity {

    ActionSlideExpandableListView listview;
    VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs only after super.onCreate, so the base activity's setup is already done
        // when the adapter is attached.
        initData();
    }

    @Override
    public int setLayoutView() {
        return R.layout.activity_video;
    }

    @Override
    protected void initToolbar() {
        setToolText("易课空间", true, "发布");
    }

    @Override
    public void init() {
        listview = (ActionSlideExpandableListView) findViewById(R.id.video_activity_list);
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        Intent intent = new Intent(this, VideoSelcetActivity.class);
        startActivity(intent);
    }

    void initData() {
        // The adapter gets this activity as its context, and the list displays whatever items it
        // provides.
        adapter = new VideoAdapter(this);
        listview.setAdapter(adapter);
    }

}
