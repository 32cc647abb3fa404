/*
 * Shows a paged list of shares for the stored class and school. Pull-to-refresh reloads page 1,
 * and scrolling to the bottom appends the next page. refreshData and loadData each run an
 * AsyncTask that builds the list URL from the stored class name and school id. On the UI thread
 * the result replaces or extends the adapter data, and the page field tracks the last page
 * appended. The footer view is the loading indicator and also the guard against overlapping
 * load-more requests. The toolbar's menu opens ShareSendActivity for a result, a RESULT_OK reply
 * triggers a refresh, and tapping a row opens the detail screen with that row's id.
 */
package com.edu.pub.teacher.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.ShareAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.RefreshTools;

import java.util.List;
import java.util.Map;

/**
 * @name  ShareActivity
 * @description 分享列表
 */
public class ShareActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code for ShareSendActivity; onActivityResult refreshes the list only for this code.
     */
    private final int SEND = 21;//发布内容请求码
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    ShareAdapter adapter;
    private List<Map<String, String>> listdata;
    /**
     * Last page shown in the adapter. refreshData resets it to 1, and loadData asks for page + 1,
     * advancing it only after a non-empty result.
     */
    private int page = 1;
    private LinearLayout footerLay;
    private ImageView load;
    private AnimationDrawable animationDrawable;

    @Override
    public int setLayoutView() {
        return R.layout.activity_share;
    }

    @Override
    protected void initToolbar() {
        setToolText("分享", true, "发布");
    }

    @Override
    public void init() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.share_activity_refresh);
        mListView = (ListView) findViewById(R.id.share_activity_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        // The footer is inflated without a parent and added as not selectable, so taps on it never
        // reach onItemClick; removing it first keeps a single footer if init runs again.
        footerLay = (LinearLayout) LinearLayout.inflate(this, R.layout.pull_footer, null);
        mListView.removeFooterView(footerLay);
        mListView.addFooterView(footerLay, null, false);
        initList();
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        Intent intent = new Intent(this, ShareSendActivity.class);
        startActivityForResult(intent, SEND);
    }

    /**
     * 初始化列表
     * @return void
     */
    private void initList() {
        // The adapter starts with null data and is filled by the first refreshData.
        adapter = new ShareAdapter(this, null);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Load-more fires only when scrolling stops with the last row visible. That
                    // row is the footer: with 10 items getCount is 11, and it triggers at position
                    // 10. The footer shows while a page is loading, and no second request starts then.
                    if (view.getLastVisiblePosition() == view.getCount() - 1
                            && footerLay.getVisibility() != View.VISIBLE) {
                        // Called from the UI thread by the scroll listener; loadData makes the
                        // footer visible at once, which blocks the next trigger.
                        loadData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        mListView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Initial load: after 100 ms the spinner is shown and refreshData is called directly,
        // because setRefreshing(true) does not itself fire onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
                footerLay.setVisibility(View.GONE);
                // The footer's animation is started once here and keeps running; later code only
                // toggles the footer's visibility.
                loadImage(footerLay);
            }
        }, 100);
    }

    /**
     * 启动加载动画
     * @param view 所在控件视图
     * @return void
     */
    private void loadImage(View view) {
        load = (ImageView) view.findViewById(R.id.footer_load);
        // The footer_load image must hold an AnimationDrawable, or this cast fails.
        animationDrawable = (AnimationDrawable) load.getDrawable();
        animationDrawable.start();
    }

    /**
     * 刷新数据
     * @return void
     */
    public void refreshData() {
        // Hiding the footer first also cancels any shown load-more state and re-enables the scroll
        // trigger.
        footerLay.setVisibility(View.GONE);
        if (!NetUtil.isNetConnected(this)) {
            // When offline only the spinner stops; the list keeps its current rows.
            RefreshTools.stopRefresh(mSwipeRefreshLayout);
        } else {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                @Override
                protected List<Map<String, String>> doInBackground(Void... params) {
                    String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
                    String className = MyApplication.getInstance().getSpUtil().getClassname();
                    // A refresh always requests page 1, whatever the current page value is.
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=share&m=lists&classname="
                            + className + "&schoolid=" + schoolID + "&page=" + 1;
                    // Both refreshData and loadData write the listdata field from their background
                    // threads.
                    listdata = Common.getList(url);
                    try {
                        // The result is held back for one second after the fetch, so the spinner
                        // stays up at least that long.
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
                    // page is reset to 1 even when the fetch failed and the old rows stay.
                    page = 1;
                    if (result != null) {
                        // A refresh replaces all rows, while loadData appends to them.
                        adapter.setListdata(result);
                    } else {
                        ToastUtils.showShort(ShareActivity.this, "数据加载有误，请稍候尝试！");
                    }
                }
            }.execute();
        }
    }

    /**
     * 加载数据
     * @return void
     */
    public void loadData() {
        // The footer is shown before the network check; it stays visible until onPostExecute hides
        // it.
        footerLay.setVisibility(View.VISIBLE);
        if (!NetUtil.isNetConnected(this)) {
            mSwipeRefreshLayout.setRefreshing(false);
            RefreshTools.stopLoad(footerLay);
        } else {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                @Override
                protected List<Map<String, String>> doInBackground(Void... params) {
                    String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
                    String className = MyApplication.getInstance().getSpUtil().getClassname();
                    // Example: with page = 3 the request asks for page 4; the field itself is not
                    // changed here.
                    int mPage = page + 1;
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=share&m=lists&classname="
                            + className + "&schoolid=" + schoolID + "&page=" + mPage;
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
                    // A null result and an empty list both show the end-of-list toast and leave
                    // page unchanged, so the next bottom scroll requests the same page again.
                    if (result != null && result.size() > 0) {
                        adapter.addListdata(result);
                        // page advances only here, on the UI thread, after rows were actually
                        // appended.
                        page = page + 1;
                    } else {
                        ToastUtils.showShort(ShareActivity.this, "已经加载到最后一条");
                    }
                }
            }.execute();
        }
    }

    /**
     * 分享时返回执行方法
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data 传递的数据
     * @return void
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A send screen that closes without RESULT_OK, such as back pressed, leaves the list as it
        // is.
        if (requestCode == SEND && resultCode == RESULT_OK) {
            //刷新列表
            refreshData();
        }
    }

    /**
     * 点击列表项事件
     * @param parent   父级视图
     * @param view     所在视图
     * @param position 具体位置
     * @param id       id
     * @return void
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are String maps; the footer is not selectable, so the position always maps to a
        // data row.
        Map<String, String> map = (Map<String, String>) parent.getAdapter().getItem(position);
        // Passes the share id as the "id" extra, which ShareDetialActivity reads in init.
        IntentUtils.startActivityForString(this, ShareDetialActivity.class, "id", map.get("id"));
    }
}
