/*
 * Lists records fetched from a fixed server URL in a pull-to-refresh list, and opens
 * RecordSendActivity to add one. getListdata loads on a background task; onCreate, a pull gesture,
 * and a successful return from the send screen all call it. When page is 1 it installs a new
 * RecordAdapter, otherwise it appends to the existing one. page never changes in this class, so
 * each successful load replaces the list.
 */
package com.edu.pub.teacher.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.RecordAdapter;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.pulllistview.PullToRefreshBase;
import com.edu.pub.teacher.pulllistview.PullToRefreshListView;
import com.edu.pub.teacher.utils.ConfigUtils;

import java.util.List;
import java.util.Map;

public class RecordActivity extends BaseActivity {

    private TextView headText;
    private Button addRecordIV;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private List<Map<String, String>> listdata;
    private RecordAdapter adapter;
    /**
     * Built once per activity; every load requests this same address with no page parameter.
     */
    private String url = ConfigUtils.baseurl
            + "index.php?d=android&c=student&m=record_list&studentid=888";
    private int page = 1;
    /**
     * Request code for the send screen, checked again in onActivityResult.
     */
    private int SEND = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordactivity);
        initHeadActionBar();
        getListdata();
    }

    /**
     * 初始化顶部标题栏
     */
    @Override
    public void initHeadActionBar() {
        // The activity itself handles these clicks in onClick.
        findViewById(R.id.head_action_both_backimage).setOnClickListener(this);
        addRecordIV = (Button) findViewById(R.id.head_action_both_right);
        addRecordIV.setText("编辑");
        addRecordIV.setOnClickListener(this);
        headText = (TextView) findViewById(R.id.head_action_both_title);
        headText.setText("我的电子档案");

        // PullToRefresh
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(itemClickListener);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 1: 下拉刷新模式
                        if (mPullRefreshListView.getCurrentMode() == 1) {
                            getListdata();
                        } else {
                            getListdata();
                        }
                    }
                });
    }

    // 点击事件监听器
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Tapping a record does nothing.
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head_action_both_backimage:
                finish();
                break;
            case R.id.head_action_both_right:
                Intent intent = new Intent(this, RecordSendActivity.class);
                // Started for a result so that a successful send can trigger a reload here.
                startActivityForResult(intent, SEND);
                break;
            default:
                break;
        }
    }

    private void getListdata() {
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shows the refresh indicator even when the load was not started by a pull.
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                protected List<Map<String, String>> doInBackground(
                        Void... params) {
                    listdata = Common.getList(url);
                    return listdata;
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);
                    mPullRefreshListView.onRefreshComplete();
                    // A null or empty result leaves the list as it was; only the indicator is
                    // stopped.
                    if (result != null && !result.isEmpty()) {
                        if (page == 1) {
                            // Creating the adapter here is what first sets the list's adapter, so
                            // adapter is null until a first load returns rows.
                            adapter = new RecordAdapter(RecordActivity.this,
                                    result);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.addListdata(result);
                        }
                    }
                    mPullRefreshListView.onRefreshComplete();
                }
            }.execute();
        } else {
            // Without a network nothing is requested; the indicator is just stopped.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is set by RecordSendActivity only after the server accepts the post, so
        // cancelling or backing out leaves the list unchanged.
        if (requestCode == SEND && resultCode == RESULT_OK) {
            getListdata();
        }
    }

}
