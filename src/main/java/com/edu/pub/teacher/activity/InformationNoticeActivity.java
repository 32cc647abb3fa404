/*
 * Shows the notice list with pull-to-refresh paging. initListview wires the list, item clicks and
 * the refresh listener, then loads the first page. getListdata builds a page address with the
 * saved school id and class name, fetches it off the main thread and either replaces the adapter
 * (page 1) or appends to it. A tapped notice opens the detail screen with its id, and the back key
 * needs two presses to exit the app.
 */
package com.edu.pub.teacher.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.InformationNoticeAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.OneKeyExit;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.pulllistview.PullToRefreshBase;
import com.edu.pub.teacher.pulllistview.PullToRefreshListView;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.SharePreferenceUtil;

import java.util.List;
import java.util.Map;

/**
 * Content:公告列表
 */

public class InformationNoticeActivity extends BaseActivity {

    OneKeyExit exit = new OneKeyExit();
    private SharePreferenceUtil sp;
    private  List<Map<String,String>> listdata;
    /**
     * Page number starting at 1, shared by the refresh listener and the load task, which reads it
     * when the request is built.
     */
    public int page=1;
    public InformationNoticeAdapter adapter;
    String url = ConfigUtils.baseurl+"index.php?d=android&c=news&m=lists&catid=2&page=";
    //顶部控件
    TextView head_title1;
    TextView head_titlel2;
    //列表控件
    ListView listView;
    //新的PullRefreshView控件
    private PullToRefreshListView mPullRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_notice_activity);
        //初始化ListView数据
        initListview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are read again on each resume; when getSelectClass returns true the list is
        // rebuilt from page 1.
        sp = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
        if (sp.getSelectClass()){
            //更新ListView的数据
            initListview();
        }
    }

    /**
     * 初始化ListView
     */
    public void initListview() {
        //获取xml中的控件
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        //点击事件
        listView.setOnItemClickListener(new onItemClickListener());
        //设置下拉刷新监听器
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            // A head pull, or a pull before any page has loaded, reloads page 1; any other pull
            // first raises page, so successive foot pulls ask for pages 2, 3 and so on.
            @Override
            public void onRefresh() {
                //如果当前模式是在头部下拉刷新，或还没有加载到任何一页
                if (mPullRefreshListView.getCurrentMode() == 1 || adapter == null){
                    //重置page为第一页，重新加载ListView数据
                    page = 1;
                    getListdata();
                }else{
                    //page++
                    page++;
                    //重新加载ListView的数据
                    getListdata();
                }
            }
        });
        //加载数据
        getListdata();
    }

    /**
     * 请求数据（异步Task）
     */
    public void getListdata(){
        // When offline, no request is made, the list is left as it is and a pull's indicator is
        // cleared.
        if(NetUtil.isNetConnected(InformationNoticeActivity.this)){
            new AsyncTask<Void,Void,List<Map<String,String>>>(){

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shows the refresh indicator for loads not started by a pull, such as the
                    // first load.
                    mPullRefreshListView.setRefreshing();
                }

                // The address is rebuilt on each request from the current page, school id and
                // class name, e.g. page 3 gives "...&page=3&schoolid=<id>&classname=<name>".
                @Override
                protected List<Map<String, String>> doInBackground(Void... arg0) {
                    //拼接URL，需要学校ID和班级名称
                    url = ConfigUtils.baseurl+"index.php?d=android&c=news&m=list2&catid=2&page="
                            +page+"&schoolid="
                            + MyApplication.getInstance().getSpUtil().getSchoolID()
                            + "&classname=" +MyApplication.getInstance().getSpUtil().getClassname();
                    LogHelper.e("公告地址："+url);
                    listdata = Common.getList(url);
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String,String>> listdata) {
                    super.onPostExecute(listdata);
                    if (listdata != null) {
                        // Page 1 replaces the adapter and its rows, so a refresh does not
                        // duplicate earlier rows.
                        if (page == 1) {
                            adapter = new InformationNoticeAdapter(InformationNoticeActivity.this, listdata);
                            listView.setAdapter(adapter);
                        } else {
                            // An empty later page only shows a toast; otherwise the list first
                            // jumps to the old row count, which is the index of the first new row
                            // (20 loaded rows gives position 20), and the new rows are then
                            // appended.
                            if (listdata.isEmpty()) {
                                ToastUtils.showShort(InformationNoticeActivity.this, "信息已经加载完毕！");
                            } else {
                                //设置ListView数据的选择，从哪行开始选择(不然会从第一条开始)
                                listView.setSelection(adapter.getCount());
                                //在现在的数据基础上，添加数据
                                adapter.listdata.addAll(listdata);
                                //刷新UI
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A null result, when the list request fails, leaves the current rows in
                        // place and shows an error toast.
                        ToastUtils.showShort(InformationNoticeActivity.this, "数据加载有误，请稍候尝试！");
                    }
                    //加载完毕，ListView的刷新动画停止
                    mPullRefreshListView.onRefreshComplete();
                }
            }.execute();
        } else
            mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_MENU){

        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back is routed to the two-press exit; returning true keeps the default back action
            // from running.
            pressAgainExit();
        } else{
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * The first press shows a toast and arms OneKeyExit; a press while isExit is true closes the
     * app through AppManager.
     */
    private void pressAgainExit() {
        if (exit.isExit()) {
            AppManager.getAppManager().AppExit(InformationNoticeActivity.this);
        } else {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT)
                    .show();
            exit.doExitInOneSecond();
        }
    }

    /**
     * 列表点击事件
     */
    public class onItemClickListener implements AdapterView.OnItemClickListener{

        /**
         * The row's "id" value is passed as the "news_id" extra that InformationItemActivity reads
         * to build its detail address.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            //传递MAP,获取text的值
            Map<String,String> dataMap = adapter.getItem(position);
            //点击跳转
            IntentUtils.startActivityForString(InformationNoticeActivity.this, InformationItemActivity.class,"news_id",dataMap.get("id"));
        }
    }
}
