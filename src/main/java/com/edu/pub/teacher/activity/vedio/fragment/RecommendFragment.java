/*
 * Builds the recommended-videos screen: a ViewPager banner on top and a list of recommendation
 * groups below, inside a ScrollView, with a loading layout visible until data arrives. init
 * attaches both adapters with no data and, when connected, starts two independent network
 * requests. Each result, on the main thread, fills its own adapter, hides the loading layout and
 * reveals its section through show1 or show2. setData builds adapters from the lists
 * RecommendShared returns and swaps them in unless isLast is set, while show, once isLoad1 and
 * isLoad2 are both true, sets isLast and saves both lists to RecommendShared.
 */
package com.edu.pub.teacher.activity.vedio.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.RecommendGradeAdapter2;
import com.edu.pub.teacher.adapter.RecommendPagerAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.db.shared.RecommendShared;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.http.entity.VideoHomeEntity;
import com.edu.pub.teacher.http.entity.VideoRecommendEntity;
import com.edu.pub.teacher.utils.AnimatorUtils;
import com.edu.pub.teacher.view.ListViewForScrollView;

import java.util.List;

public class RecommendFragment extends Fragment
{
    /**
     * Single shared instance from getInstance; the view fields are rebound each time onCreateView
     * runs on it.
     */
    private static RecommendFragment mFragment;
    private Context mContext;


    /**
     * Adapters built from stored lists in setData, kept apart from the live adapters so they
     * replace them only as a whole pair.
     */
    RecommendPagerAdapter pagerAdapterCach;
    RecommendGradeAdapter2 gradeAdapterCach;


    RecommendPagerAdapter pagerAdapter;
    RecommendGradeAdapter2 gradeAdapter;

    private List<VideoHomeEntity> mVideoHomeEntities;
    private List<VideoRecommendEntity> mVideoRecommendEntities;

    ViewPager viewPager;
    ListViewForScrollView listview;
    RelativeLayout head_lay, loading_lay;
    ScrollView scrollLay;
    TextView pagerTitleText;
    ImageView p1, p2, p3, p4;

    /**
     * isLoad1 and isLoad2 record which request produced data; isLast marks that show has installed
     * and saved fresh data, after which setData no longer swaps in stored adapters.
     */
    boolean isLoad1 = false;
    boolean isLoad2 = false;
    boolean isLast = false;
    public static Fragment getInstance()
    {
        if (mFragment == null) {
            mFragment = new RecommendFragment();
        }
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_video_recommend, container, false);

        head_lay = (RelativeLayout) view.findViewById(R.id.fragment_video_recommend_pager_lay);
        loading_lay = (RelativeLayout) view.findViewById(R.id.loading_lay);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_video_recommend_pager);
        listview = (ListViewForScrollView) view.findViewById(R.id.fragment_video_recommend_recycler);
        scrollLay = (ScrollView) view.findViewById(R.id.fragment_video_recommend_scrolllay);
        pagerTitleText = (TextView) view.findViewById(R.id.fragment_video_recommend_pager_title);
        p1 = (ImageView) view.findViewById(R.id.item_video_recommend_pager_p1);
        p2 = (ImageView) view.findViewById(R.id.item_video_recommend_pager_p2);
        p3 = (ImageView) view.findViewById(R.id.item_video_recommend_pager_p3);
        p4 = (ImageView) view.findViewById(R.id.item_video_recommend_pager_p4);
        init();
        return view;
    }

    void init()
    {
        listview.setDividerHeight(0);
        // Both adapters start with a null list and are filled later by show1 and show2; they must
        // exist before the requests start because the callbacks write to them.
        pagerAdapter = new RecommendPagerAdapter(getFragmentManager(), null);
        gradeAdapter = new RecommendGradeAdapter2(mContext, null);

        viewPager.setAdapter(pagerAdapter);
        listview.setAdapter(gradeAdapter);

        // The two requests run as separate AsyncTasks and may finish in either order; each
        // callback touches only its own section.
        getViewpagerData();
        getData();
    }
    private void setData()
    {

        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params) {
                MyApplication.getInstance().getSpUtil().getRecommendPager();
                MyApplication.getInstance().getSpUtil().getRecommendGrade();

                // Adapters are built on the background thread but attached only in onPostExecute
                // on the main thread.
                pagerAdapterCach = new RecommendPagerAdapter(getFragmentManager(), RecommendShared.findPagerEntity());
                gradeAdapterCach = new RecommendGradeAdapter2(mContext,RecommendShared.findGradeEntity());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);

                // Skipped once show has set isLast, so stored lists do not overwrite the ones show
                // has just installed.
                if(!isLast)
                {
                    viewPager.setAdapter(pagerAdapterCach);
                    listview.setAdapter(gradeAdapterCach);
                    loading_lay.setVisibility(View.GONE);
                }

            }
        }.execute();
    }

    /**
     * Sends no request when there is no connection, which leaves the loading layout visible. A
     * null result is only logged and an empty one ignored; isLoad1 then stays false.
     */
    private void getViewpagerData()
    {
        if (NetUtil.isNetConnected(mContext)) {
            new AsyncTask<Void, Void, List<VideoHomeEntity>>() {
                @Override
                protected List<VideoHomeEntity> doInBackground(Void... params)
                {
                    return HttpManage.findVideoHomeList();
                }

                @Override
                protected void onPostExecute(List<VideoHomeEntity> videoHomeEntities)
                {
                    super.onPostExecute(videoHomeEntities);
                    if (videoHomeEntities == null) {
                        LogHelper.i("gson解析错误");
                    } else if (!videoHomeEntities.isEmpty()) {
                        mVideoHomeEntities = videoHomeEntities;
                        isLoad1 = true;
                        show1();
                    }
                }
            }.execute();
        }
    }

    private void getData()
    {
        // Same pattern as getViewpagerData, except that an empty list is still accepted and sets
        // isLoad2.
        if (NetUtil.isNetConnected(mContext))
        {
            new AsyncTask<Void, Void, List<VideoRecommendEntity>>()
            {
                @Override
                protected List<VideoRecommendEntity> doInBackground(Void... params)
                {
                    return HttpManage.findVideoRecommendList();
                }

                @Override
                protected void onPostExecute(List<VideoRecommendEntity> videoRecommendEntities)
                {
                    super.onPostExecute(videoRecommendEntities);
                    if (videoRecommendEntities == null)
                    {
                        LogHelper.i("gson解析错误");
                    }
                    else
                    {
                        mVideoRecommendEntities = videoRecommendEntities;
                        isLoad2 = true;
                        show2();
                    }
                }
            }.execute();
        }
    }

    private void show1()
    {
        // Needs a non-empty list, which getViewpagerData checks before calling; get(0) supplies
        // the first banner's title.
        pagerAdapter.setEntityList(mVideoHomeEntities);
        pagerTitleText.setText(mVideoHomeEntities.get(0).getTitle());
        // The pager adapter holds the same list, so a selected position indexes mVideoHomeEntities
        // directly, e.g. selecting page 2 shows the third entry's title and highlights p3; each
        // call adds another listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                pagerTitleText.setText(mVideoHomeEntities.get(position).getTitle());
                selectPager(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        // Whichever of show1 and show2 runs first hides the loading layout; for the second, the
        // check makes this step a no-op.
        if (loading_lay.getVisibility() == View.VISIBLE)
        {
            loading_lay.setVisibility(View.GONE);
        }
        head_lay.setVisibility(View.VISIBLE);
        AnimatorUtils.show(head_lay, 400);
    }


    private void show2()
    {
        gradeAdapter.setEntityList(mVideoRecommendEntities);

        if (loading_lay.getVisibility() == View.VISIBLE)
        {
            loading_lay.setVisibility(View.GONE);
        }
        listview.setVisibility(View.VISIBLE);
        AnimatorUtils.show(listview, 400);
        // Scrolls the ScrollView back to the top once the list content is set.
        scrollLay.smoothScrollTo(0,0);
    }


    /**
     * Acts only when both isLoad1 and isLoad2 are set, then in one step sets isLast, saves both
     * lists through RecommendShared.save, fills both adapters and sets the banner title.
     */
    private void show()
    {
        if (isLoad1 && isLoad2)
        {
            isLast = true;
            RecommendShared.save(mVideoHomeEntities,mVideoRecommendEntities);
            loading_lay.setVisibility(View.GONE);
            pagerAdapter.setEntityList(mVideoHomeEntities);
            gradeAdapter.setEntityList(mVideoRecommendEntities);
            // Relies on a non-empty home list, as getViewpagerData sets isLoad1 only for one.
            pagerTitleText.setText(mVideoHomeEntities.get(0).getTitle());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    pagerTitleText.setText(mVideoHomeEntities.get(position).getTitle());
                    selectPager(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Only positions 0 to 3 have indicator images; any other position leaves all four unchanged,
     * so a fifth banner page would keep the previous highlight.
     */
    private void selectPager(int position)
    {
        switch (position) {
            case 0:
                p1.setImageResource(R.drawable.p_select);
                p2.setImageResource(R.drawable.p_normal);
                p3.setImageResource(R.drawable.p_normal);
                p4.setImageResource(R.drawable.p_normal);
                break;
            case 1:
                p1.setImageResource(R.drawable.p_normal);
                p2.setImageResource(R.drawable.p_select);
                p3.setImageResource(R.drawable.p_normal);
                p4.setImageResource(R.drawable.p_normal);
                break;
            case 2:
                p1.setImageResource(R.drawable.p_normal);
                p2.setImageResource(R.drawable.p_normal);
                p3.setImageResource(R.drawable.p_select);
                p4.setImageResource(R.drawable.p_normal);
                break;
            case 3:
                p1.setImageResource(R.drawable.p_normal);
                p2.setImageResource(R.drawable.p_normal);
                p3.setImageResource(R.drawable.p_normal);
                p4.setImageResource(R.drawable.p_select);
                break;
        }
    }
}
