/*
 * Shows a grid of video courses for one grade and course, filled and paged by a VideoInfoPresenter
 * that receives this fragment's adapter, refresh layout and Handler. A pull-to-refresh, plus one
 * started automatically 100 ms after the views are built, asks the presenter to refresh for mGrade
 * and mCourse. When the grid comes to rest with its last cell visible, the presenter is asked to
 * load page number page. The presenter reports back through the Handler, where a message with what
 * 1 stores arg1 as the page for the next load.
 */
package com.edu.pub.teacher.activity.vedio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.VideoInfoAdapter;
import com.edu.pub.teacher.http.entity.VideoCourseEntity;
import com.edu.pub.teacher.presenter.VideoInfoPresenter;

import java.util.List;

public class PopularityFragment extends Fragment  {
    private Context mContext;
    /**
     * Grade and course are static, so each getInstance call overwrites them for the single shared
     * instance, and later refreshes and loads read the newest values.
     */
    private static String mGrade;
    private static String mCourse;
    private static PopularityFragment mFragment;
    GridView gridView;
    List<VideoCourseEntity> videoList;
    VideoInfoAdapter adapter;
    VideoInfoPresenter presenter;

    Handler handler;


    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static Fragment getInstance(String grade,String course)
    {
        mGrade = grade;
        mCourse = course;
        if(mFragment == null)
        {
            mFragment = new PopularityFragment();
        }
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Log.i("PopularityFragment fragment","onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_video_info, container, false);

        initView(view);
        initPresenter();
        initSwipeRefresh();
        initListener();
        return view;
    }
    void initView(View view)
    {
        gridView = (GridView) view.findViewById(R.id.video_info_fragment_grid);
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.fragment_video_refresh);

        adapter = new VideoInfoAdapter(mContext,null);
        gridView.setAdapter(adapter);

        // Created on the thread running onCreateView, so handleMessage runs on the main thread; a
        // what of 0 is accepted but changes nothing.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        break;
                    case 1:
                        page = msg.arg1;
                        break;
                }
            }
        };
    }



    private void initPresenter()
    {
        presenter = new VideoInfoPresenter(getActivity());
        // The presenter is fully wired before initSwipeRefresh, whose delayed refresh calls it.
        presenter.setHandler(handler);
        presenter.setmAdapter(adapter);
        presenter.setmSwipeRefreshLayout(mSwipeRefreshLayout);
    }

    private void initSwipeRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                presenter.refreshData(mGrade,mCourse);
            }
        });
        // Starts an initial refresh 100 ms after setup, turning the spinner on itself since no
        // pull gesture did.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                presenter.refreshData(mGrade,mCourse);
            }
        }, 100);
    }



    /**
     * Starts at 1 and changes only through a what-1 message from the presenter; every loadData
     * call sends its current value.
     */
    private int page = 1;
    void initListener()
    {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    // Fires only when scrolling stops with the last item showing, e.g. with 20
                    // items when position 19 is visible; repeated stops there request the same
                    // page again until the handler updates page.
                    if (view.getLastVisiblePosition() == view.getCount() - 1)
                    {
                        presenter.loadData(mGrade,mCourse,page);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
}
