/*
 * Lists homework in pages, with pull-to-refresh and loading more on scroll. refreshData fetches
 * page 1, replaces the adapter's data and resets page to 1. loadData fetches page+1, appends it
 * and advances page only when items come back. The footer view is both the loading indicator and a
 * guard, since while it is visible the scroll listener starts no further load. The menu opens
 * HomeWorkSendActivity for a result, and an OK result triggers a refresh. Tapping a row opens
 * HomeworkItemActivity with that entry's id.
 */
package com.edu.pub.teacher.activity;

import android.app.Activity;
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

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.HomeworkListAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.http.entity.HomeworkEntity;
import com.edu.pub.teacher.utils.RefreshTools;
import com.edu.pub.teacher.utils.ToastShow;

import java.util.List;

public class HomeWorkActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener{

    @InjectView(R.id.homework_activity_lay)
    protected FrameLayout lay;
    @InjectView(R.id.homework_activity_refresh)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.homework_activity_list)
    protected ListView mListView;
    private LinearLayout footerLay;
    private ImageView load;
    private AnimationDrawable animationDrawable;
    private HomeworkListAdapter adapter;
    /**
     * Last page merged into the list. refreshData resets it to 1 and each non-empty load raises it
     * by one.
     */
    private int page = 1;
    /**
     * Request code that ties onActivityResult back to the send screen opened from the menu.
     */
    private final int SEND = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList uses mListView and footerLay, so both must already be set when super.onCreate
        // returns.
        initList();
    }

    @Override
    public int setLayoutView() {
        return R.layout.activity_homework;
    }

    @Override
    protected void initToolbar() {
        setToolText("课外作业", true, "发布");
    }

    @Override
    public void init() {
        initClass();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        footerLay = (LinearLayout) LinearLayout.inflate(this, R.layout.pull_footer, null);
        // Removing first keeps a repeated init from adding the footer twice.
        mListView.removeFooterView(footerLay);
        // Added with null data and as not selectable, so tapping the footer is not an item click.
        // It still counts in getCount, which the scroll listener relies on.
        mListView.addFooterView(footerLay,null, false);
    }

    private void initClass() {
        String className = MyApplication.getInstance().getSpUtil().getClassnameChoose();
        // An empty stored class name leaves the title unchanged and only shows a toast.
        if(!className.equals("")){
            titleText.setText(""+className);
        }else{
            ToastUtils.showLong(this,"暂无授课班级!");
        }
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        Intent intent = new Intent(this, HomeWorkSendActivity.class);
        // Started for a result so onActivityResult can refresh after a successful send.
        startActivityForResult(intent,SEND);
    }

    private void initList() {
        //适配器设置
        adapter = new HomeworkListAdapter(this,null);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
        //滑动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer row, so this fires when scrolling stops with the
                // footer in view, unless the footer shows that a page is still loading.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && footerLay.getVisibility() != View.VISIBLE) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        //列表点击
        mListView.setOnItemClickListener(this);
        //加载刷新接口
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        //默认刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
                footerLay.setVisibility(View.GONE);
                loadImage(footerLay);
            }
        },100);
    }

    private void loadImage(View view){
        load = (ImageView) view.findViewById(R.id.footer_load);
        // The footer_load image must hold an AnimationDrawable or this cast fails.
        animationDrawable = (AnimationDrawable) load.getDrawable();
        animationDrawable.start();
    }

    public void refreshData() {
        // Hiding the footer lets the scroll listener start loads again.
        footerLay.setVisibility(View.GONE);
        if(!NetUtil.isNetConnected(this)){
            // With no connection nothing is fetched and the spinner is handed to
            // RefreshTools.stopRefresh.
            RefreshTools.stopRefresh(mSwipeRefreshLayout);
        }else{
            new AsyncTask<Void, Void, List<HomeworkEntity>>() {
                @Override
                protected List<HomeworkEntity> doInBackground(Void... params) {
                    List<HomeworkEntity> listdata = HttpManage.getHomeWorkList(1);
                    try {
                        // Holds the result for one second before it reaches the UI thread.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<HomeworkEntity> result) {
                    super.onPostExecute(result);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // This message appears even when result is null, and then the error toast
                    // follows it.
                    ToastShow.showSuccess(HomeWorkActivity.this,"加载完成",lay);
                    // Page resets whatever the result, so the next scroll load asks for page 2.
                    page = 1;
                    if (result != null) {
                        adapter.setListdata(result);
                    }else {
                        ToastUtils.showShort(HomeWorkActivity.this,"数据加载有误，请稍候尝试！");
                    }
                }
            }.execute();
        }
    }

    public void loadData() {
        // Showing the footer first blocks further scroll-triggered loads until this one finishes.
        footerLay.setVisibility(View.VISIBLE);
        if(!NetUtil.isNetConnected(this)){
            // Nothing is fetched; the footer is handed to RefreshTools.stopLoad.
            RefreshTools.stopLoad(footerLay);
        }else{
            new AsyncTask<Void, Void, List<HomeworkEntity>>() {
                @Override
                protected List<HomeworkEntity> doInBackground(Void... params) {
                    // Asks for the page after the last one merged. Right after a refresh page is
                    // 1, so page 2 is fetched, and page becomes 2 only if that request returns
                    // items.
                    List<HomeworkEntity> listdata = HttpManage.getHomeWorkList(page+1);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<HomeworkEntity> result) {
                    super.onPostExecute(result);
                    footerLay.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Null and an empty list both count as the end of the data. page stays
                    // unchanged, so the next scroll asks for the same page again.
                    if (result != null && result.size() > 0) {
                        adapter.addListdata(result);
                        page++;
                    }else {
                        ToastUtils.showShort(HomeWorkActivity.this,"已经加载到最后一条");
                    }
                }
            }.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the send screen refreshes; any other result leaves the list as it
        // is.
        if (requestCode == SEND && resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through the list's own adapter, which may wrap the field's adapter to include the
        // footer, so the position matches the rows the list reports.
        HomeworkEntity entity = (HomeworkEntity) parent.getAdapter().getItem(position);
        // The entry's id is passed as the "id" string extra.
        IntentUtils.startActivityForString(this, HomeworkItemActivity.class, "id", entity.getId());
    }
}
