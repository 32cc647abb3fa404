/*
 * Shows a paged list of items fetched from the server for the stored school ID, with
 * pull-to-refresh that reloads page 1 and scroll-to-bottom that appends the next page. init finds
 * the views and attaches the footer, then initList sets an empty adapter and, after a short delay,
 * starts the first refresh and the footer animation. refreshData and loadData each fetch on an
 * AsyncTask background thread, then on the main thread update the adapter and the page counter
 * they share. The footer's visibility tells the scroll listener whether a load-more is running.
 * Tapping a row opens a detail screen with that row's "id", and the ask-leave entry opens its own
 * screen.
 */
package com.edu.pub.teacher.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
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
import com.edu.pub.teacher.adapter.TeacherWorkAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.RefreshTools;
import com.edu.pub.teacher.utils.ToastShow;

import java.util.List;
import java.util.Map;

public class TeacherWorkActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private LinearLayout footerLay;
    TeacherWorkAdapter adapter;
    public FrameLayout lay;
    /**
     * Holds the last list fetched by either background task; onPostExecute works on the value the
     * task returns, not on this field.
     */
    List<Map<String, String>> listdata;
    /**
     * Number of the last page in the adapter: refreshData sets it back to 1, and each load-more
     * that returns rows adds 1.
     */
    private int page=1;
    private ImageView load;
    private AnimationDrawable animationDrawable;
    @Override
    public int setLayoutView() {
        return R.layout.activity_working;
    }

    @Override
    protected void initToolbar() {
        setToolText("工作状态", false, "");
    }

    @Override
    public void init() {
        lay = (FrameLayout) findViewById(R.id.working_activity_lay);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.working_activity_refresh);
        mListView = (ListView) findViewById(R.id.working_activity_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1,R.color.color2,R.color.color3,R.color.color4);
        footerLay = (LinearLayout) LinearLayout.inflate(this, R.layout.pull_footer, null);
        mListView.removeFooterView(footerLay);
        // Passing false makes the footer row unselectable, so onItemClick only gets data rows.
        mListView.addFooterView(footerLay, null, false);
        findViewById(R.id.attendance_askleave_ll).setOnClickListener(this);
        initList();
    }

    private void initList() {
        // The adapter starts with no data; rows arrive through setListdata on refresh and
        // addListdata on load-more.
        adapter=new TeacherWorkAdapter(this,null);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
        //listView滑动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load-more starts only when scrolling stops with the last row in view. That last
                // row is the footer, because ListView counts footers in getCount(). The footer shows
                // while a page is loading, and no second request starts then.
                if(scrollState==SCROLL_STATE_IDLE&&absListView.getLastVisiblePosition()==absListView.getCount()-1
                        &&footerLay.getVisibility()!=View.VISIBLE){
                    loadData();
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        //显示下拉刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshData();
                // The footer starts hidden so the scroll listener's check lets the first load-more
                // through.
                footerLay.setVisibility(View.GONE);
                // The animation is started once here, while the footer is hidden, so it is already
                // running whenever loadData shows the footer.
                loadImage(footerLay);
            }
        }, 100);
    }

    /**
     * 安装pull_footer.xml的ImageView
     * @param view
     */
    private void loadImage(View view) {
        load=(ImageView)view.findViewById(R.id.footer_load);
        //安装animationDrawable
       animationDrawable= (AnimationDrawable)load.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attendance_askleave_ll:
                IntentUtils.startActivity(this, AskLeaveActivity.class);
                break;
        }
    }


    /**
     * 刷新数据
     */
    public void refreshData() {
        // Hiding the footer at the start of a refresh lets load-more run again afterwards.
        footerLay.setVisibility(View.GONE);
        // Without a network the spinner is stopped and nothing is fetched, so the current rows and
        // page stay as they are.
        if(!NetUtil.isNetConnected(this)) {
            RefreshTools.stopRefresh(mSwipeRefreshLayout);
            return;
        }
        new AsyncTask<Void,Void,List<Map<String,String>>>(){
            @Override
            protected List<Map<String, String>> doInBackground(Void... params) {
                String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
                String url=ConfigUtils.baseurl+"index.php?d=android&c=news&m=list2&catid=3&schoolid="
                        +schoolID+"&page=1";
                listdata= Common.getList(url);
                //刷新停留一秒
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return listdata;
            }

            @Override
            protected void onPostExecute(List<Map<String, String>> list) {
                super.onPostExecute(list);
                mSwipeRefreshLayout.setRefreshing(false);
                // The page is set back to 1 before the null check, so it is reset even when the
                // fetch failed and the old rows stay on screen.
                page=1;
                if(null!=list) {
                    ToastShow.showSuccess(TeacherWorkActivity.this, "加载完成", lay);
                    // setListdata replaces the rows, so anything appended by earlier load-more
                    // calls is dropped.
                    adapter.setListdata(list);
                }else{
                    ToastUtils.showShort(TeacherWorkActivity.this,"数据加载有误，请稍候尝试！");
                }
            }
        }.execute();
    }

    /**
     * 加载更多数据
     */
    public void loadData() {
        // The footer is made visible before the network check; with no network it is handed to
        // RefreshTools.stopLoad and no request is made.
        footerLay.setVisibility(View.VISIBLE);
        if(!NetUtil.isNetConnected(this)) {
            RefreshTools.stopLoad(footerLay);
            return;
        }
        new AsyncTask<Void,Void,List<Map<String,String>>>(){
            @Override
            protected List<Map<String, String>> doInBackground(Void... params) {
                String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
                // page is only changed in onPostExecute, so the request goes out for the next page
                // without moving the counter: with page 3, page 4 is requested, and page becomes 4
                // only if rows come back.
                int mPage=page+1;
                String url=ConfigUtils.baseurl+"index.php?d=android&c=news&m=list2&catid=3&schoolid="
                        +schoolID+"&page="+mPage;
                listdata= Common.getList(url);
                //刷新停留一秒
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return listdata;
            }

            @Override
            protected void onPostExecute(List<Map<String, String>> list) {
                super.onPostExecute(list);
                footerLay.setVisibility(View.GONE);
                // This also stops a pull-to-refresh spinner that may be showing at the same time.
                mSwipeRefreshLayout.setRefreshing(false);
                // A null result and an empty one are treated alike: the end-of-list message shows
                // and page stays unchanged, so the same page is requested on the next scroll.
                if(list!=null && list.size()>0) {
                    adapter.addListdata(list);
                    page++;
                }else {
                    ToastUtils.showShort(TeacherWorkActivity.this, "已经加载到最后一条");
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String,String> dataMap=(Map<String, String>) parent.getAdapter().getItem(position);
        // The row's "id" value is sent under the key "news_id"; a row without "id" sends null.
        IntentUtils.startActivityForString(this,TeacherWorkItemActivity.class,
                "news_id",dataMap.get("id"));
    }
}
