/*
 * Shows a paged list of LearningEntity2 items fetched with HttpManage.getLeaeningData, with
 * pull-down refresh and automatic load-more when scrolling stops at the bottom. init() binds the
 * views and attaches a footer, then onCreate runs initListview(), which wires the adapter and the
 * scroll, click and refresh listeners, and 100 ms later starts the first fetch. getListdata()
 * replaces the adapter contents with page 1, and pullUpRefresh() appends a later page. Both update
 * the shared page counter only when a page comes back non-empty. Tapping a row opens
 * LearningInfoActivity with that item's id.
 */
package com.edu.pub.teacher.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.Learn2Adapter;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.http.entity.LearningEntity2;
import com.edu.pub.teacher.utils.RefreshTools;
import com.edu.pub.teacher.utils.ToastShow;

import java.util.List;

/**
 * comment: 善学江南
 */

public class LearningActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Anchor view passed to ToastShow.showSuccess for the refresh messages.
     */
    public FrameLayout lay;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Learn2Adapter mAdapter;
    private LinearLayout footerLay;
    private ListView mListView;
    /**
     * Last page number that returned data; the scroll listener requests page + 1, and a non-empty
     * refresh sets it back to 1.
     */
    private int page = 1;//计页
    private ImageView load;
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListview reads mListView, mSwipeRefreshLayout and footerLay, which are assigned only
        // in init(), so it relies on init() having run during super.onCreate.
        initListview();
    }

    @Override
    public int setLayoutView() {
        return R.layout.activity_learning;
    }

    @Override
    protected void initToolbar() {
        setToolText("善学江南", false, "");
    }

    @Override
    public void init() {
        lay = (FrameLayout) findViewById(R.id.learning_activity_lay);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.learning_activity_refresh);
        mListView = (ListView) findViewById(R.id.learning_activity_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        //*****加载更多*****
        footerLay = (LinearLayout) LinearLayout.inflate(this, R.layout.pull_footer, null);
        mListView.removeFooterView(footerLay);
        // Added with isSelectable false, so taps on the footer never reach onItemClick; the footer
        // stays in the list and only its visibility changes afterwards.
        mListView.addFooterView(footerLay, null, false);
    }

    /**
     * @comment 初始化ListView，设置属性
     */
    public void initListview() {
        // Starts with null data; rows arrive through setListData or addListData once a fetch
        // returns.
        mAdapter = new Learn2Adapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        //设置上拉加载
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The footer counts in getCount(), so this fires when scrolling stops with the
                // footer as the last visible row. Each such stop asks for page + 1 again, except
                // while the footer shows that a page is still loading.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && footerLay.getVisibility() != View.VISIBLE) {
                    //滑到底部后自动加载
                    pullUpRefresh(page + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        //条目点击事件
        mListView.setOnItemClickListener(this);
        //下拉刷新设置
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down always refetches page 1 and replaces the list rather than appending.
                getListdata();
            }
        });
        //第一显示，延迟进行刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after initListview on the main thread: shows the spinner, fetches
                // page 1, hides the footer so the scroll listener may request more, and starts the
                // footer animation so it is already running whenever the footer is shown.
                mSwipeRefreshLayout.setRefreshing(true);
                getListdata();
                footerLay.setVisibility(View.GONE);
                loadImage(footerLay);
            }
        }, 100);
    }
    /**
     * 显示加载更多——动画
     */
    private void loadImage(View view) {
        // The footer_load image must carry an AnimationDrawable, otherwise the cast below throws.
        load = (ImageView) view.findViewById(R.id.footer_load);
        animationDrawable = (AnimationDrawable) load.getDrawable();
        animationDrawable.start();
    }

    /**
     * @comment 显示初始化后列表数据
     */
    public void getListdata() {
        // Offline, only the spinner is stopped; list contents and page stay as they were.
        if (!NetUtil.isNetConnected(mContext)) {
            RefreshTools.stopRefresh(mSwipeRefreshLayout);//关闭刷新
        } else {
            new AsyncTask<Void, Void, List<LearningEntity2>>() {
                @Override
                protected List<LearningEntity2> doInBackground(Void... params) {
                    // Runs on a background thread; a refresh always asks for page 1.
                    return HttpManage.getLeaeningData(1);//得到网络数据
                }

                @Override
                protected void onPostExecute(List<LearningEntity2> result) {
                    RefreshTools.stopRefresh(mSwipeRefreshLayout);//关闭刷新
                    // Only a non-empty result resets page and replaces the adapter data; null or
                    // empty keeps the old rows and page, though the same toast shows in both
                    // branches.
                    if (result != null && result.size() > 0) {
                        page = 1;
                        mAdapter.setListData(result);
                        ToastShow.showSuccess(LearningActivity.this, "加载完成", lay);
                    } else {
                        ToastShow.showSuccess(LearningActivity.this, "加载完成", lay);
                    }
                }
            }.execute();
        }

    }

    /**
     * @param pager 加载更多
     */
    private void pullUpRefresh(final int pager) {
        // Showing the footer before anything else blocks further load-more requests, because the
        // scroll listener fires only while the footer is not VISIBLE.
        footerLay.setVisibility(View.VISIBLE);
        if (!NetUtil.isNetConnected(mContext)) {
            RefreshTools.stopLoad(footerLay);
        } else {
            new AsyncTask<Void, Void, List<LearningEntity2>>() {
                @Override
                protected List<LearningEntity2> doInBackground(Void... params) {
                    return HttpManage.getLeaeningData(pager);//得到网络数据
                }

                @Override
                protected void onPostExecute(List<LearningEntity2> result) {
                    RefreshTools.stopRefresh(mSwipeRefreshLayout);//关闭刷新
                    // Hiding the footer lets the next stop at the bottom request another page.
                    footerLay.setVisibility(View.GONE);
                    //赋值
                    if (result != null && result.size() > 0) {
                        // page advances only on a non-empty result. Example: with page 2, a stop
                        // at the bottom requests 3; 10 rows set page to 3 and toast 加载了10条, while
                        // an empty or null reply keeps page 2, so the next stop asks for 3 again.
                        page = pager;
                        mAdapter.addListData(result);
                        ToastUtils.showShort(LearningActivity.this, "加载了" + result.size() + "条");
                    } else {
                        ToastUtils.showShort(LearningActivity.this, "已经到最后一条了");
                    }
                }
            }.execute();
        }

    }

    /**
     * @comment 条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because a footer was added, parent.getAdapter() is the ListView's wrapping adapter,
        // which maps position straight to the data item.
        LearningEntity2 learnData = (LearningEntity2) parent.getAdapter().getItem(position);
        Intent intent = new Intent(mContext, LearningInfoActivity.class);
        // Stored under news_id, the key LearningInfoActivity reads to build its page URL.
        intent.putExtra("news_id", learnData.getId());
        mContext.startActivity(intent);
    }
}
