/*
 * Shows a paged news list for the user's school, fetched from the server and rendered through an
 * InformationAdapter inside a SwipeRefreshLayout. A pull-down, or the delayed start in initList,
 * calls refreshData, which replaces the rows with page 1. Scrolling to the bottom calls loadData,
 * which appends page + 1 and advances page only when rows come back. The isLastRow flag gates that
 * bottom trigger: it is cleared before each request and after an empty page, and set again when a
 * page arrives, so one scroll starts a single load. Tapping a row opens the detail screen with
 * that row's "id".
 */
package com.edu.pub.teacher.activity.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.InformationItemActivity;
import com.edu.pub.teacher.adapter.InformationAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.RefreshTools;
import com.edu.pub.teacher.utils.ToastShow;
import com.edu.pub.teacher.view.tools.SwpipeListViewOnScrollListener;

import java.util.List;
import java.util.Map;

public class InformationFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Shared instance handed out by getInstance; it is created on the first call and reused
     * afterwards.
     */
    private static InformationFragment mFragment;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout lay;
    private ListView mListView;
    public InformationAdapter adapter;
    private Context mContext;

    private ImageView load;
    private AnimationDrawable animationDrawable;

    /**
     * Number of the last page shown. refreshData resets it to 1 and loadData increments it only
     * after a non-empty page arrives, so the next request always asks for page + 1.
     */
    public int page = 1;//当前加载页码，下拉刷新后会从新加载第一页
    private LinearLayout footerLay;
    private List<Map<String, String>> listdata;
    /**
     * True only while another page may be requested. It is set after a successful load and cleared
     * before each request and when no more rows come back.
     */
    boolean isLastRow = false;

    /**
     * Every caller after the first gets the same fragment object, not a fresh one.
     */
    public static Fragment getInstance() {
        if (mFragment == null) mFragment = new InformationFragment();
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is kept as the context for the adapter, footer inflation, network
        // checks and toasts.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        lay = (RelativeLayout) view.findViewById(R.id.information_fragment_lay);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.information_fragment_refresh);
        mListView = (ListView) view.findViewById(R.id.information_fragment_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);

        //加载上拉图标
        footerLay = (LinearLayout) LinearLayout.inflate(mContext, R.layout.pull_footer, null);
        mListView.removeFooterView(footerLay);
        // The footer is attached before initList sets the adapter, the order that older ListView
        // versions require. It is passed with null data, so the list counts it in getCount but it
        // carries no row map.
        mListView.addFooterView(footerLay, null, true);

        initList();
        return view;
    }

    /**
     * 初始化后台数据列表
     */
    private void initList() {
        // The adapter starts with no data; rows appear only after refreshData delivers page 1
        // through setListdata.
        adapter = new InformationAdapter(mContext, null);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);

        // Both callbacks below can start loadData. Whichever fires first clears isLastRow, so the
        // other does not start a second request for the same page.
        mListView.setOnScrollListener(new SwpipeListViewOnScrollListener(mSwipeRefreshLayout, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {//如果是自动加载,可以在这里放置异步加载数
                LogHelper.i("onScrollStateChanged:" + scrollState);
                // getCount includes the footer, so with 10 items the count is 11 and the footer
                // sits at position 10.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && isLastRow) {
                    isLastRow = false;
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 10 rows plus the footer, totalItemCount is 11. Showing positions 4
                // to 10 gives firstVisibleItem 4 and visibleItemCount 7, and 4 + 7 = 11 triggers
                // the load.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && isLastRow) {
                    loadData();
                    isLastRow = false;
                }
            }
        }));
        mListView.setOnItemClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        //延时加载刷新
        Handler handler = new Handler();
        // The first load is posted 100 ms after the view is built. It shows the spinner through
        // setRefreshing(true), then fetches page 1, hides the footer and starts its animation
        // once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
                footerLay.setVisibility(View.GONE);
                loadImage(footerLay);
            }
        }, 100);
    }

    /**
     * 调用动画清单加载图标
     */
    private void loadImage(View v) {
        // The footer_load image must hold an AnimationDrawable; any other drawable makes this cast
        // throw ClassCastException.
        load = (ImageView) v.findViewById(R.id.footer_load);
        animationDrawable = (AnimationDrawable) load.getDrawable();
        animationDrawable.start();
    }

    /**
     * 下拉刷新数据
     */
    public void refreshData() {
        // Clearing isLastRow first stops the scroll callbacks from starting loadData while page 1
        // is being fetched.
        isLastRow = false;
        footerLay.setVisibility(View.GONE);
        // With no connection the spinner stops and nothing is requested, so isLastRow stays false
        // until a later refresh succeeds.
        if (!NetUtil.isNetConnected(mContext)) {
            RefreshTools.stopRefresh(mSwipeRefreshLayout);
        } else
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                @Override
                protected List<Map<String, String>> doInBackground(Void... arg0) {
                    // Runs on a worker thread and always asks for page=1 of catid=1 for the stored
                    // school ID. The one-second sleep delays onPostExecute by at least that long
                    // after the request returns.
                    String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=lists&catid=1&schoolid=" + schoolID + "&page=1";
                    listdata = Common.getList(url);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // page is reset to 1 even when the fetch fails, so the next loadData asks for
                    // page 2.
                    page = 1;
                    // A null result leaves the current rows in place and keeps isLastRow false, so
                    // scrolling cannot load more until a refresh succeeds.
                    if (result != null) {
                        ToastShow.showSuccess(getActivity(), "加载完成", lay);
                        adapter.setListdata(result);
                        isLastRow = true;
                    } else
                        ToastShow.showSuccess(getActivity(), "数据加载有误，请稍候尝试！", lay);
                }
            }.execute();
    }

    /**
     * 加载更多数据
     */
    public void loadData() {
        // The footer spinner shows as soon as a load starts, and onPostExecute hides it again.
        footerLay.setVisibility(View.VISIBLE);
        if (!NetUtil.isNetConnected(mContext)) {
            RefreshTools.stopLoad(footerLay);
            isLastRow = false;
        } else
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                @Override
                protected List<Map<String, String>> doInBackground(Void... arg0) {
                    // page is read here but advanced only in onPostExecute. For example, with page
                    // 3 this requests page=4, and page becomes 4 only after rows arrive.
                    int mPage = page + 1;
                    String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=lists&catid=1&schoolid=" + schoolID + "&page=" + mPage;
                    listdata = Common.getList(url);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);
                    footerLay.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Non-empty rows are appended after the existing ones through addListdata.
                    if (result != null && result.size() > 0) {
                        adapter.addListdata(result);
                        page++;
                        isLastRow = true;
                    } else {
                        // Null and empty results are both treated as the end of the list.
                        ToastUtils.showShort(mContext, "已经加载到最后一条");
                        isLastRow = false;
                    }

                }
            }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For the footer position the list's wrapping adapter returns the footer's data, which was
        // given as null in addFooterView, so a tap on the footer stops at the null check.
        Map<String, String> dataMap = (Map<String, String>) parent.getAdapter().getItem(position);
        if (dataMap == null) return;
        // Passes the row's "id" value to InformationItemActivity as the "news_id" string extra.
        IntentUtils.startActivityForString(mContext, InformationItemActivity.class, "news_id", dataMap.get("id"));
    }
}
