/*
 * Lists news from the server page by page in a pull-to-refresh list and opens an item's detail on
 * tap. page is the shared cursor: onRefresh sets it to 1 or advances it. getListdata then builds
 * the request from page in the background. On return it replaces the adapter for page 1 or appends
 * to it for later pages. The back key needs two presses to leave the app, with OneKeyExit tracking
 * the first press.
 */
package com.edu.pub.teacher.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.InformationAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.OneKeyExit;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.pulllistview.PullToRefreshBase;
import com.edu.pub.teacher.pulllistview.PullToRefreshListView;
import com.edu.pub.teacher.utils.ConfigUtils;

import java.util.List;
import java.util.Map;

/**
 * 资讯
 */
public class InformationActivity extends BaseActivity {


    private PullToRefreshListView mPullRefreshListView;


    public InformationAdapter adapter;

    ListView listView;
    private List<Map<String, String>> listdata;

    OneKeyExit exit = new OneKeyExit();
    /**
     * A 1-based page number read by the background request; only onRefresh changes it.
     */
    public int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informationactivity);
        initListview();
    }

    @Override
    public void initView() {
        super.initView();
        head_title.setText("资讯");
    }

    /**
     * Rebuilt with the page and school id on each load, so this initial value is replaced before
     * any request goes out.
     */
    String url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=lists&catid=1&page=";

    public void initListview() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new onItemClickListener());
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // mode 1: pulled from the top, reload the first page; so does any pull while no
                // page has loaded yet
                if (mPullRefreshListView.getCurrentMode() == 1 || adapter == null) {

                    page = 1;
                    getListdata();
                } else {
                    page++;
                    getListdata();
                }

            }
        });
        // The first load on start requests page 1, because page starts at 1.
        getListdata();

    }

    public void getListdata() {
        // With no network nothing is requested, and the indicator of a pull is cleared.
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Also shows the indicator for loads started from code, such as the first one.
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                protected List<Map<String, String>> doInBackground(Void... params) {
                    url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=lists&catid=1&page=" + page+"&schoolid="+ MyApplication.getInstance().getSpUtil().getSchoolID();
                    // The result is also kept in listdata, in addition to being returned.
                    listdata = Common.getList(url);
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);

                    if (result != null) {

                        // Page 1 builds a new adapter, discarding any earlier rows.
                        if (page == 1) {
                            adapter = new InformationAdapter(InformationActivity.this, result);
                            listView.setAdapter(adapter);

                        } else {
                            // An empty later page means there is nothing more to add, so the list
                            // is left as it is and only a notice is shown.
                            if (result.isEmpty()) {
                                ToastUtils.showShort(InformationActivity.this, "信息已经加载完毕！");

                            } else {
                                // The selection moves to the old row count before appending, which
                                // is the first new row: with 10 rows shown it moves to position
                                // 10.
                                listView.setSelection(adapter.getCount());
                                adapter.listdata.addAll(result);
                                adapter.notifyDataSetChanged();

                            }
                        }

                    } else {
                        // A null result leaves the list unchanged and shows an error toast.
                        ToastUtils.showShort(InformationActivity.this, "数据加载有误，请稍候尝试！");

                    }
                    // Runs for every result, so the pull indicator is cleared each time.
                    mPullRefreshListView.onRefreshComplete();
                }
            }.execute();
        } else
            mPullRefreshListView.onRefreshComplete();
    }


    public class onItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's map supplies its "id", which is passed as "news_id" to
            // InformationItemActivity.
            Map<String, String> dataMap = adapter.getItem(position);
            IntentUtils.startActivityForString(InformationActivity.this, InformationItemActivity.class, "news_id", dataMap.get("id"));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and back are consumed by returning true; every other key goes to the base class.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            flag = true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressAgainExit();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void pressAgainExit() {
        // A second back press while exit.isExit() is true closes the app through AppManager.
        // Otherwise the press shows a hint toast and doExitInOneSecond sets up the next press.
        if (exit.isExit()) {
            AppManager.getAppManager().AppExit(this);
        } else {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            exit.doExitInOneSecond();
        }
    }
}
