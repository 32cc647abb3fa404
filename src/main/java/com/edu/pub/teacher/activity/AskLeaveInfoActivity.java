/*
 * Lists leave requests for the class saved in preferences and lets the managing teacher open one
 * to reply. A pull-to-refresh, or the delayed start in initList, runs refreshData, which fetches
 * page 1 and replaces the adapter's rows. Scrolling to the footer runs loadData, which fetches the
 * next page and appends it. The fields page and listdata are shared by both tasks, and the
 * footer's visibility decides whether a new page may be requested. A reply sent from the detail
 * screen, or a newly posted request, comes back as RESULT_OK and triggers another page-1 refresh.
 */
package com.edu.pub.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.AskleaveInfoListAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.RefreshTools;
import com.edu.pub.teacher.utils.ToastShow;

import java.util.List;
import java.util.Map;

/**
 * 教师请假信息主页面
 * 可切换班级查看
 *
 */
public class AskLeaveInfoActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Created in initList with no rows; refreshData replaces its rows and loadData appends to
     * them.
     */
    private AskleaveInfoListAdapter adapter;
    private LinearLayout footerLay;
    /**
     * Holds the last list fetched by either background task; each task also returns that list, and
     * onPostExecute works from the returned value.
     */
    private List<Map<String, String>> listdata;

    /**
     * Last page shown. It is reset to 1 whenever a refresh completes and raised only when a
     * load-more returns rows.
     */
    private int page = 1;// 第几页
    private int REQUEST_CODE = 100;// 发布内容返回标记
    private int REQUEST_CODE_ITEM = 120;// 回复返回标记
    /**
     * Used as the anchor view for ToastShow.showSuccess when a refresh finishes.
     */
    public FrameLayout lay;
    /**
     * Set from the stored class name in initList; onItemClick compares it with managedClassName.
     */
    private String className = "";// 班级名
    private String managedClassName;// 班主任班级

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private String[] classNamesgroup;
    private ImageView load;
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList dereferences mListView and footerLay, which this class assigns only in init, so
        // init must already have run before this call.
        initList();
    }

    @Override
    public int setLayoutView() {
        return R.layout.activity_askleave_info;
    }

    @Override
    protected void initToolbar() {
        setToolText("请假信息", false, "");
    }

    public void init() {
        managedClassName = MyApplication.getInstance().getSpUtil().getClassmanageName();

        lay = (FrameLayout) this.findViewById(R.id.askleave_info_activity_lay);
        mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.askleave_info_activity_refresh);
        mListView = (ListView) this.findViewById(R.id.askleave_info_activity_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);

        // The footer row holds the loading animation. Its visibility also acts as the load-more
        // busy flag that the scroll listener checks.
        footerLay = (LinearLayout) LinearLayout.inflate(AskLeaveInfoActivity.this, R.layout.pull_footer, null);
        // 防止重复addFooter，这儿为了防重，把footer先移除，再add
        mListView.removeFooterView(footerLay);
        // Added as not selectable, so tapping the footer raises no item click.
        mListView.addFooterView(footerLay, null, false);
        findViewById(R.id.askleaveinfo_askleave_ll).setOnClickListener(this);
    }

    /**
     * 初始化listview,并监听是否可以加载数据
     *
     */
    private void initList() {
        className = MyApplication.getInstance().getSpUtil().getClassname();
        // Starts with no rows; the first refresh fills it.
        adapter = new AskleaveInfoListAdapter(this, null);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);

        /** 控制listview滚动状态 */
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount() includes the footer row, so this fires when scrolling stops with the
                // footer on screen. The footer shows while a page loads, and no other request
                // starts until it hides.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == (view.getCount() - 1)
                        && footerLay.getVisibility() != View.VISIBLE) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mListView.setOnItemClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Runs 100 ms after setup. It shows the spinner by hand, because setRefreshing(true) does
        // not fire onRefresh, then starts the first page-1 load and the footer animation.
        new Handler().postDelayed(new Runnable() {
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
     * Starts the footer's frame animation once; after that the code only shows or hides the
     * footer.
     */
    private void loadImage(View view) {
        load = (ImageView) view.findViewById(R.id.footer_load);
        animationDrawable = (AnimationDrawable) load.getDrawable();
        animationDrawable.start();
    }

    /**
     * 加载当前最新数据
     *
     */
    public void refreshData() {
        // Hiding the footer clears the load-more guard, so scrolling can request more pages again
        // after a refresh.
        footerLay.setVisibility(View.GONE);
        if (!NetUtil.isNetConnected(this)) {
            // When offline, no request is made and the spinner is stopped through RefreshTools.
            RefreshTools.stopRefresh(mSwipeRefreshLayout);
        } else {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                @Override
                protected List<Map<String, String>> doInBackground(Void... params) {
                    String className = MyApplication.getInstance().getSpUtil().getClassname();
                    String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
                    // Always asks for page 1, with the class and school read from preferences at
                    // request time.
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=leave&m=list_class&classname="
                            + className + "&schoolid=" + schoolID + "&page=" + "1";
                    listdata = Common.getList(url);
                    try {
                        // Holds the fetched result for one second before it is delivered.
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
                    // page goes back to 1 even when the result is null, so the next load-more asks
                    // for page 2.
                    page = 1;// 把page还原为1
                    if (result != null) {
                        ToastShow.showSuccess(AskLeaveInfoActivity.this, "加载完成", lay);
                        // A non-null result replaces every row, and an empty list still counts as
                        // loaded.
                        adapter.setListdata(result);
                    } else {
                        ToastUtils.showShort(AskLeaveInfoActivity.this, "数据加载有误，请稍候尝试！");
                    }

                }

            }.execute();
        }
    }

    /**
     * 加载更多
     *
     */
    public void loadData() {
        // Showing the footer displays progress and also keeps the scroll listener from starting a
        // second load until onPostExecute hides it.
        footerLay.setVisibility(View.VISIBLE);
        if (!NetUtil.isNetConnected(this)) {
            RefreshTools.stopLoad(footerLay);
        } else {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                @Override
                protected List<Map<String, String>> doInBackground(Void... params) {
                    // Requests the page after the last one loaded but does not change page yet;
                    // for example, with page 3 loaded it asks for page 4.
                    int mPage = page + 1;
                    String className = MyApplication.getInstance().getSpUtil().getClassname();
                    String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=leave&m=list_class&classname="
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
                    // Only a non-empty page is appended and advances page. With page at 1, a
                    // 10-row reply to the page-2 request sets page to 2. A null or empty reply
                    // leaves page unchanged, so the next scroll asks for the same page again.
                    if (result != null && result.size() > 0) {
                        adapter.addListdata(result);
                        page++;
                    } else {
                        ToastUtils.showShort(AskLeaveInfoActivity.this, "已经加载到最后一条");
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.askleaveinfo_askleave_ll: // 点击进入请假界面
                Intent intent = new Intent(AskLeaveInfoActivity.this, AskLeaveActivity.class);
                // REQUEST_CODE marks the new-request screen, so onActivityResult refreshes when
                // that screen returns RESULT_OK.
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    /**
     * 点击选择查看的班级名
     *
     */
    private void choiceClass() {
        // Offers the names in classNamesgroup. A pick stores the name in className, shows it in
        // titleText, resets page and reloads; cancel changes nothing.
        new AlertDialog.Builder(this).setTitle("选择查看班级：")
                .setItems(classNamesgroup, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        className = classNamesgroup[which];
                        titleText.setText(className);
                        page = 1;
                        refreshData();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful reply in AskLeaveInfoItemActivity, or a posted leave request, returns
        // RESULT_OK, and the list is reloaded to show the new state.
        if ((requestCode == REQUEST_CODE_ITEM || requestCode == REQUEST_CODE) && resultCode == RESULT_OK) {
            // 回复完毕
            refreshData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only the class recorded as managed by this teacher may open the reply screen; any other
        // class gets a notice instead. managedClassName comes from preferences in init, and
        // className comes from preferences in initList.
        if (managedClassName.equals(className)) {
            Map<String, String> maps = (Map<String, String>) parent.getAdapter().getItem(position);
            // Builds the text for the detail screen from the row's truename, studentname, title,
            // typename and pubdate values; a missing key appears as null in the text.
            String data = maps.get("truename") + "为" + maps.get("studentname") + "请假：" + maps.get("title") + "\n原因是："
                    + maps.get("typename") + "\n请假时间为：" + maps.get("pubdate");

            Intent intent = new Intent(this, AskLeaveInfoItemActivity.class);
            intent.putExtra("id", maps.get("id"));
            intent.putExtra("addtime", maps.get("addtime"));
            intent.putExtra("data", data);
            intent.putExtra("isread", maps.get("isread"));
            // The row's uid is passed as puid, which the detail screen posts back as pid.
            intent.putExtra("puid", maps.get("uid"));
            // REQUEST_CODE_ITEM lets onActivityResult reload the list after a reply succeeds.
            startActivityForResult(intent, REQUEST_CODE_ITEM);

        } else {
            ToastUtils.showLong(this, "无权限批复请假，请联系班主任");
        }
    }
}
