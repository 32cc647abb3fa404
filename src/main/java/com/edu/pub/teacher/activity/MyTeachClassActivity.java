/*
 * Shows one of the teacher's classes as a paged list fetched from the server, with pull-to-refresh
 * and load-more when scrolled to the end. init reads the saved class list and the chosen class
 * name. onResume builds a fresh adapter and, 100 ms later, starts refreshData, which fetches page
 * 1 and replaces the adapter's rows. When scrolling stops at the footer, loadData requests page +
 * 1 and appends the rows. Both requests read the shared className and page, and the toolbar menu
 * lets the user switch className and reload. Tapping a row lists that row's students who have not
 * arrived.
 */
package com.edu.pub.teacher.activity;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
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
import com.edu.pub.teacher.adapter.TeacherClassAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.OneKeyExit;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.RefreshTools;
import com.edu.pub.teacher.utils.ToastShow;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyTeachClassActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {

    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.pub.teacher.activity.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout footerLay;
    public TeacherClassAdapter adapter;
    OneKeyExit exit = new OneKeyExit();
    public FrameLayout lay;

    // 班级名称
    private String className = "";
    /**
     * Number of the last page merged into the adapter: refreshData resets it to 1, and only a
     * loadData that returns rows advances it.
     */
    private int page = 1;
    /**
     * Written by whichever background task finishes its request last; the screen uses each task's
     * returned value, not this field.
     */
    private List<Map<String, String>> listdata;
    private AnimationDrawable animationDrawable;
    private ImageView load;
    /**
     * 课表的班级组
     */
    private String[] classNamesgroup;

    @Override
    public int setLayoutView() {
        return R.layout.activity_inschool;
    }

    @Override
    protected void initToolbar() {
        setToolText("我的班级", true, "选择");
    }

    @Override
    protected void onClickMenu() {
        choiceClass();
    }

    @Override
    public void init() {
        String classListName = MyApplication.getInstance().getSpUtil().getClassListName();
        // An empty saved list only shows a toast; the method still goes on to build the list and
        // footer.
        if (classListName.isEmpty()) {
            ToastUtils.showLong(MyTeachClassActivity.this, "暂无授课班级!");
        }
        Set<String> lists = StringUtils.getStringList(classListName);
        // The names follow the iteration order of the returned Set, and the class dialog shows
        // them in that order.
        classNamesgroup = lists.toArray(new String[lists.size()]);
        // With no classes, className stays "" and every request is sent with an empty classname
        // parameter.
        if (classNamesgroup.length > 0) {
            className = MyApplication.getInstance().getSpUtil().getClassnameChoose();
            titleText.setText(className);
        }

        lay = (FrameLayout) findViewById(R.id.inschool_activity_lay);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.inschool_activity_refresh);
        mListView = (ListView) findViewById(R.id.inschool_activity_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1,
                R.color.color2, R.color.color3, R.color.color4);

        // 添加底部脚布局
        footerLay = (LinearLayout) LinearLayout.inflate(this,
                R.layout.pull_footer, null);
        mListView.removeFooterView(footerLay);
        // The footer is added as not selectable, so taps on it never reach onItemClick. It still
        // counts in the ListView's getCount(), which the scroll check depends on.
        mListView.addFooterView(footerLay, null, false);

    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so any pages loaded earlier are dropped and page 1
        // is fetched again.
        initList();
        super.onResume();
    }

    /**
     * 加载数据
     */
    private void initList() {
        // The adapter starts with no rows; they appear once refreshData's task calls setListdata.
        adapter = new TeacherClassAdapter(MyTeachClassActivity.this
                , null);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 如果view最后一个的position和adapter的总数一样，说明是到了最后了
                // The footer shows while a page is loading, and no second request starts then.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && footerLay.getVisibility() != View.VISIBLE) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnItemClickListener(this);

        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        refreshData();
                    }
                });

        // Posted to the main thread. The spinner is shown and the refresh started, then the footer
        // is hidden and its animation started, so the animation is already running when loadData
        // next shows the footer.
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
     * The footer_load image must hold an AnimationDrawable, or the cast throws ClassCastException.
     */
    private void loadImage(View view) {
        load = (ImageView) view.findViewById(R.id.footer_load);
        animationDrawable = (AnimationDrawable) load.getDrawable();
        animationDrawable.start();
    }

    /**
     * 下拉刷新
     */
    public void refreshData() {
        // Hiding the footer here lets the scroll listener start a load again.
        footerLay.setVisibility(View.GONE);
        // 判断网络,如果没有网络,滑动刷新结束
        if (!NetUtil.isNetConnected(this)) {
            // Without a network only the spinner stops; the rows and page stay as they were.
            RefreshTools.stopRefresh(mSwipeRefreshLayout);
        } else {
            // 有网络
            // 从网络获取数据
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                protected List<Map<String, String>> doInBackground(
                        Void... params) {
                    String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
                    // Always asks for page 1; className and the stored school ID are appended as
                    // they are.
                    String url = ConfigUtils.baseurl
                            + "index.php?d=android&c=inout&m=myclass"
                            + "&classname=" + className
                            + "&schoolid=" + schoolID + "&page=" + 1;
                    listdata = Common.getList(url);
                    try {
                        // Delays the delivery of the result by about one second.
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

                    // 每次首先获取第一页的数据
                    page = 1;
                    // page is reset even when the request fails. A null result keeps the old rows
                    // and shows an error toast, while a non-null result replaces the rows, even if
                    // it is empty.
                    if (result != null) {
                        ToastShow.showSuccess(MyTeachClassActivity.this,
                                "加载完成", lay);
                        adapter.setListdata(result);

                    } else {
                        ToastUtils
                                .showShort(MyTeachClassActivity.this,
                                        "数据加载有误，请稍候尝试！");
                    }
                }
            }.execute();
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // The footer is shown before the network check, so the scroll listener's guard holds from
        // this point and a second scroll cannot start another load.
        footerLay.setVisibility(View.VISIBLE);
        // 判断网络,如果没有网络,
        if (!NetUtil.isNetConnected(this)) {
            RefreshTools.stopLoad(footerLay);
        } else {
            // 有网络
            // 从网络获取数据
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                protected List<Map<String, String>> doInBackground(
                        Void... params) {
                    // Reads page when the task runs. page moves only after rows arrive, so a
                    // failed or empty load asks for the same page next time. For example, with
                    // page 1 it requests 2; if rows come back, page becomes 2 and the next scroll
                    // asks for 3.
                    int mPage = page + 1;
                    String url = ConfigUtils.baseurl
                            + "index.php?d=android&c=inout&m=myclass"
                            + "&classname=" + className
                            + "&schoolid="
                            + MyApplication.getInstance().getSpUtil().getSchoolID()
                            + "&page=" + mPage;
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
                    // Also stops the swipe spinner, in case a refresh started it during this load.
                    mSwipeRefreshLayout.setRefreshing(false);
                    // 获取数据完成后,将结果加到原有list中
                    if (result != null && result.size() > 0) {
                        // Only non-empty pages are appended. A null or empty result gives the
                        // "reached the end" toast whether the list ended or the request failed.
                        adapter.addListdata(result);
                        page++;
                    } else {
                        ToastUtils
                                .showShort(MyTeachClassActivity.this,
                                        "已经加载到最后一条");
                    }
                }
            }.execute();
        }
    }


    /**
     * 选择班级
     */
    private void choiceClass() {
        //选择相应的班级
        if (classNamesgroup.length == 0) {
            // With no classes, only a toast is shown and no dialog opens.
            ToastUtils.showLong(MyTeachClassActivity.this, "暂无授课班级!");
        } else {
            new AlertDialog.Builder(MyTeachClassActivity.this)
                    .setTitle("选择查看班级：")
                    .setItems(classNamesgroup,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // className is set before the delayed refresh, so refreshData
                                    // builds its URL with the new class. The title and page follow
                                    // right away.
                                    className = classNamesgroup[which];
                                    titleText.setText(className);
                                    page = 1;
                                    //刷新数据
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Same steps as the first load in initList, run 100 ms
                                            // after the choice.
                                            mSwipeRefreshLayout.setRefreshing(true);
                                            refreshData();
                                            footerLay.setVisibility(View.GONE);
                                            loadImage(footerLay);
                                        }
                                    }, 100);
                                    // Closes the dialog at once; the refresh runs after the 100 ms
                                    // delay.
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("取消", null)
                    .show();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Goes through the parent's adapter, which wraps the list adapter because a footer was
        // added. The footer is not selectable, so each position reaching here is a data row.
        Map<String, String> dataMap = (Map<String, String>) parent.getAdapter().getItem(
                position);
        LogHelper.i(dataMap.toString());

        // The "weidaoren" value is split into a set of names, and its size picks the dialog title.
        Set<String> lists = StringUtils.getStringList(dataMap.get("weidaoren"));
        String[] strings = lists.toArray(new String[lists.size()]);
        if (strings.length > 0) {
            showDialog("未到的学生为：", strings);
        } else {
            // With an empty array the dialog shows only the title and the button.
            showDialog("所有学生已到齐", strings);
        }
    }

    /**
     * Shows the names as a plain list. Tapping a name only closes the dialog, and the single
     * button labelled cancel also just closes it.
     */
    private void showDialog(String title, String[] strings) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MyTeachClassActivity.this);
        builder.setTitle(title);
        builder.setItems(strings, null);

        builder.setItems(strings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("取消", null);
        builder.show();
    }

}
