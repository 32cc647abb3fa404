/*
 * Shows one class's teacher evaluations as a paged pull-to-refresh list. The class list and the
 * first class come from stored preferences, and the toolbar's right button opens a dialog to
 * switch class. getListdata builds the request URL from the uid, the URL-encoded class name, the
 * school id and page, fetches the rows on an AsyncTask, and then replaces the adapter for page 1
 * or appends rows for later pages. page and className are shared fields that the pull listener and
 * the class dialog change before each fetch, and the background task reads them when it runs.
 */
package com.edu.pub.teacher.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.TeacherEvaluationListAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.pulllistview.PullToRefreshBase;
import com.edu.pub.teacher.pulllistview.PullToRefreshListView;
import com.edu.pub.teacher.utils.ConfigUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 老师评语
 */
public class TeacherEvaluationActivity extends BaseAppCompatActivity{
    private PullToRefreshListView mPullRefreshListView;
    ListView listView;
    TeacherEvaluationListAdapter adapter;
    List<Map<String, String>> listdata;

    /**
     * Only a starting value; doInBackground rebuilds the full URL before every request.
     */
    String url = ConfigUtils.baseurl
            + "index.php?d=android&c=student&m=evaluate_list_teacher&uid=";

    /**
     * 1-based page number: reset to 1 by a pull from the top or a class change, incremented by a
     * pull from the bottom.
     */
    private int page=1;   /** 分页*/

    /**
     * Static, so it is shared by every instance and rewritten by each init.
     */
    private static String[] groups;
    private String className = "";


    @Override
    public int setLayoutView() {
        return R.layout.teacherevaluationactivity;
    }

    @Override
    protected void initToolbar() {
        setToolText("老师评语",true,"选择");
    }

    @Override
    public void init() {

        String classlistname = MyApplication.getInstance().getSpUtil().getClassListName();
        // With no classes the toast is shown but setup goes on, leaving groups empty and className
        // "" for the first request.
        if(classlistname.isEmpty()){
            ToastUtils.showLong(TeacherEvaluationActivity.this, "暂无授课班级!");
        }
        Set<String> lists = StringUtils.getStringList(classlistname);
        groups = lists.toArray(new String[lists.size()]);

        if (groups.length > 0) {
            // Starts on the class saved in preferences and shows it as the title.
            className = MyApplication.getInstance().getSpUtil().getClassnameChoose();
            titleText.setText(className);
        }
        // Sets up the list and makes the first request for page 1.
        initListview();

    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        choiceClass();
    }

    private void choiceClass() {
        if (groups.length == 0) {
            ToastUtils.showLong(TeacherEvaluationActivity.this, "暂无授课班级!");
            return;
        }
        //创建对话框
        new AlertDialog.Builder(TeacherEvaluationActivity.this)
                .setTitle("选择班级：")
                        //设置要显示的一个数组
                .setItems(groups,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { //点击事件
                                // Switching class starts again from page 1, so onPostExecute
                                // replaces the list instead of appending.
                                className = groups[which];
                                titleText.setText("" + className);
                                page=1;
                                getListdata();
                                dialog.dismiss();

                            }
                        }).setNegativeButton("取消", null)
                .show();
    }

    public void initListview() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh() {
                //下拉
                if(mPullRefreshListView.getCurrentMode() == 1){
                    page=1;
                    getListdata();
                }else{//上拉
                    ++page;
                    getListdata();
                }
            }
        });
        getListdata();
    }

    public void getListdata() {
        // Offline, nothing is fetched and no message is shown; a pull under way is ended.
        if (NetUtil.isNetConnected(TeacherEvaluationActivity.this)) {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shows the refresh header also for loads not started by a pull, such as the
                    // first load or a class change.
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                protected List<Map<String, String>> doInBackground(Void... params) {
                    String uid=MyApplication.getInstance().getSpUtil().getUid();
                    // The class name is encoded because it is placed raw into the query string,
                    // where non-ASCII text or spaces would break the URL.
                    String className_temp = StringUtils.URLEncoderChange(className);
                    String schoolid = MyApplication.getInstance().getSpUtil().getSchoolID();
                    url= ConfigUtils.baseurl
                            + "index.php?d=android&c=student&m=evaluate_list_teacher&uid="+uid+"&classname="+className_temp+"&schoolid="+schoolid+ "&page=" +page;
                    LogHelper.e(url);
                    // Also kept in the listdata field, written from the worker thread.
                    listdata = Common.getList(url);
                    LogHelper.e(String.valueOf(listdata));
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);
                    // A null result leaves the shown list unchanged and only shows the load-error
                    // toast.
                    if (result != null) {
                        // The list is made here also when a failed first page left it unmade.
                        if (page == 1 || adapter == null) {
                            adapter = new TeacherEvaluationListAdapter(TeacherEvaluationActivity.this, result);
                            listView.setAdapter(adapter);
                        } else {
                            // An empty later page means the server has no more rows; the list is
                            // kept and the "all loaded" toast is shown.
                            if (!result.isEmpty()){
                                adapter.uploadMsg(result);
                            }else{
                                ToastUtils.showShort(TeacherEvaluationActivity.this, "信息已经加载完毕！");
                            }
                        }
                    } else {
                        ToastUtils.showShort(TeacherEvaluationActivity.this, "数据加载有误，请稍候尝试！");
                    }
                    // Runs on every outcome so the pull header never stays open.
                    mPullRefreshListView.onRefreshComplete();
                }
            }.execute();
        } else {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Opens HomeworkItemActivity for the tapped row, passing that row's "id" value as a string
     * extra.
     */
    public class onItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            // The adapter's items are the row maps returned by Common.getList, hence the cast.
            Map<String, String> dataMap = (Map<String, String>) adapter.getItem(position);
            IntentUtils.startActivityForString(
                    TeacherEvaluationActivity.this, HomeworkItemActivity.class,"id", dataMap.get("id"));
        }
    }
}
