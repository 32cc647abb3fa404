/*
 * Evaluation report screen. It runs two detail requests that are independent of each other. The
 * first loads the report for the semester passed in the intent into an expandable list. The list
 * has six fixed group titles, and every group is expanded. The second loads the student profile
 * into the header text fields and the avatar. Pull-to-refresh reloads only the report. When
 * offline, neither request runs.
 */
package com.edu.pub.teacher.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.GrowthActivityAdapter;
import com.edu.pub.teacher.common.utils.BitmapManager;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.xexpandablelistview.XExpandableListView;

import java.util.Map;

/**
 *
 * Function:评价报告界面
 */
public class GrowthActivity extends BaseActivity {
    /**
     * Hidden when the report request finishes, whether or not data came back.
     */
    private LinearLayout loadingLayout;//数据加载界面
    //声明控件

    private TextView nameText, sexText, ageText, classText;

    private ImageView userIcon;

    private XExpandableListView xListView;
    //声明变量
    private Map<String, String> listdata;//数据源
    /**
     * Both maps are written from background threads inside the AsyncTasks.
     */
    private Map<String, String> listinfo;
    //公共静态变量
    private static final String[] groups = {"基础素质", "学科学习", "综合实践活动", "出勤情况", "获奖记录", "教师评语"};    //数据请求地址
    /**
     * The student is fixed in this query; the semester chosen in GrowthSelectActivity is appended.
     */
    private String url = ConfigUtils.baseurl + "index.php?d=android&c=footmark&m=detail&studentid=888&semester=";
    /**
     * The student ID is appended in initStudentInfo.
     */
    private String url_student_info = ConfigUtils.baseurl + "index.php?d=android&c=student&m=detail&studentid=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.growthactivity);
        // Must run before the two loads, because their callbacks use the views it finds.
        initHeadActionBar();
        getListdata();
        initStudentInfo();
    }

    @Override
    public void initHeadActionBar() {
        super.initHeadActionBar();
        head_action_title.setText("我的评价报告");
        xListView = (XExpandableListView) findViewById(R.id.growth_xlistview);
        // Removes the default group arrow and disables load-more, so only pull-to-refresh is
        // active.
        xListView.setGroupIndicator(null);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(new XExpandableListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Stops the refresh indicator at once, then reloads; the reply installs a new
                // adapter.
                xListView.stopRefresh();
                xListView.setRefreshTime(System.currentTimeMillis());
                getListdata();
            }

            @Override
            public void onLoadMore() {

            }
        });
        nameText = (TextView) findViewById(R.id.growthactivity_name);
        sexText = (TextView) findViewById(R.id.growthactivity_sex);
        ageText = (TextView) findViewById(R.id.growthactivity_age);
        classText = (TextView) findViewById(R.id.growthactivity_class);
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        userIcon = (ImageView) findViewById(R.id.growthactivity_usericon);
    }

    private void initStudentInfo() {
        // Offline, nothing is requested and the header keeps its layout text.
        if (NetUtil.isNetConnected(GrowthActivity.this)) {

            new AsyncTask<Void, Void, Map<String, String>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Map<String, String> doInBackground(Void... params) {
                    listinfo = Common.getDetail(url_student_info + "888");
                    return listinfo;
                }

                @Override
                protected void onPostExecute(Map<String, String> result) {
                    super.onPostExecute(result);
                    // A null or empty map leaves the header unchanged.
                    if (result != null && !result.isEmpty()) {
                        nameText.setText("姓名：" + result.get("name"));
                        // The age gets a "岁" suffix; for example, an age of 8 shows as "年龄：8岁".
                        ageText.setText("年龄：" + result.get("age") + "岁");
                        classText.setText("班级：" + result.get("classname"));

                        // A new BitmapManager is made for each load, and it loads the thumb URL
                        // into the avatar view.
                        BitmapManager bitmapManager = new BitmapManager();
                        bitmapManager.loadBitmap(result.get("thumb"), userIcon);
                    }
                }
            }.execute();
        }
    }

    private void getListdata() {
        // Offline, no request runs and the loading view stays visible.
        if (NetUtil.isNetConnected(GrowthActivity.this)) {

            new AsyncTask<Void, Void, Map<String, String>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Map<String, String> doInBackground(Void... params) {
                    // The semester extra is read from the intent on the background thread and
                    // appended to the report URL.
                    listdata = Common.getDetail(url + getIntent().getStringExtra("semester"));
                    return listdata;
                }

                @Override
                protected void onPostExecute(Map<String, String> result) {
                    super.onPostExecute(result);
                    // The loading view is hidden before the result is checked, so an empty reply
                    // leaves an empty list with no spinner.
                    loadingLayout.setVisibility(LinearLayout.GONE);
                    if (result != null && !result.isEmpty()) {
                        GrowthActivityAdapter adapter = new GrowthActivityAdapter(GrowthActivity.this, groups, result);
                        xListView.setAdapter(adapter);
                        // Every index up to the list view's item count is expanded, so each group
                        // starts open.
                        int groupCount = xListView.getCount();
                        // 遍历所有group,将所有项设置成默认展开
                        for (int i = 0; i < groupCount; i++) {
                            xListView.expandGroup(i);
                        }
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
