/*
 * Shows the teacher's contacts as an expandable list with three kinds of group: friends, teachers,
 * and one group for each class name stored in preferences. initListview builds the group names and
 * sets up the list view, then calls getListdata. getListdata fetches each group's contacts from
 * the server on a background thread, keyed by group index into mGroupData, and on completion
 * installs a new adapter. Tapping a contact opens a chat with them. Coming back from the search
 * screen with RESULT_OK reloads every group. Back has to be pressed twice to leave the app.
 */
package com.edu.pub.teacher.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.ContactsActvitydapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.OneKeyExit;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.xexpandablelistview.XExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通迅录Activity
 */
public class ContactsActivity extends BaseActivity {
    private XExpandableListView xListView;
    /**
     * Replaced in initListview; positions 0 and 1 are always friends and teachers, and getListdata
     * relies on those indexes to pick the request.
     */
    private static String groups[] = {"我的好友", "教师", "家长"};
    public static ContactsActvitydapter adapter;
    /**
     * Group index to that group's contact rows, each row a string map; filled on the background
     * thread and handed to the adapter.
     */
    private Map<Integer, List<Map<String, String>>> mGroupData;
    OneKeyExit exit = new OneKeyExit();
    private ProgressDialog progressDialog;
    private String teach_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=teacher_list&schoolid=" + MyApplication.getInstance().getSpUtil().getSchoolID();
    /**
     * Ends with "classname=" so the URL-encoded class name of each class group can be appended in
     * getListdata.
     */
    private String data_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=lists&catid=1&schoolid=" + MyApplication.getInstance().getSpUtil().getSchoolID() + "&classname=";
    private String data_url_temp = "";
    /**
     * Index of the group last tapped; the group click listener compares against it, and the scroll
     * listener uses it to pick which group's visible child count to grow.
     */
    private int groupPostionTemp = 0;
    /**
     * Request code for the search screen, checked in onActivityResult.
     */
    private int ADD_FRIENDS = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactsactivity);
        initView();
        initListview();
    }

    @Override
    public void initView() {
        super.initView();
        head_title.setText("通讯");
        findViewById(R.id.contacts_groud_ll).setOnClickListener(this);
        findViewById(R.id.contacts_share_ll).setOnClickListener(this);
        findViewById(R.id.contacts_search).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("努力加载中。。。。");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.contacts_search:
                Intent intent = new Intent(ContactsActivity.this, ContactsSearchActivity.class);
                startActivityForResult(intent, ADD_FRIENDS);
                overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_out);
                break;
            case R.id.contacts_groud_ll:
                IntentUtils.startActivity(this, ContactsGroupActivity.class);
                break;
            case R.id.contacts_share_ll:
                IntentUtils.startActivity(this, ShareActivity.class);
                break;
            default:
                break;
        }
    }

    @SuppressLint("UseSparseArrays")
    public void initListview() {
        mGroupData = new HashMap<Integer, List<Map<String, String>>>();

        String classListName = MyApplication.getInstance().getSpUtil().getClassListName();
        if (classListName.isEmpty()) {
        }
        // The group array is two longer than the class set; for classes {A, B} it becomes
        // [friends, teachers, A, B], and i - 2 maps index 2 to classNames[0]. Class order follows
        // the set's iteration order.
        Set<String> lists = StringUtils.getStringList(classListName);
        groups = new String[lists.size() + 2];
        String[] classNames = lists.toArray(new String[lists.size()]);
        for (int i = 0; i < groups.length; i++) {
            if (i == 0) {
                groups[i] = "我的好友";
            } else if (i == 1) {
                groups[i] = "教师";
            } else {
                groups[i] = classNames[i - 2];
            }
        }

        xListView = (XExpandableListView) findViewById(R.id.growth_xlistview);
        xListView.setGroupIndicator(null);
        xListView.setPullLoadEnable(false); // 加载更多禁止
        xListView.setOnGroupClickListener(groupClickListener); // 解决分组点击重复加载监听
        xListView.setOnChildClickListener(childClickListener); // 子列表点击监听
        xListView.setXListViewListener(new XExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stamps the refresh time and ends. It does not fetch the lists again.
                xListView.stopRefresh();
                xListView.setRefreshTime(System.currentTimeMillis());
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Loads the data once the group names exist, because getListdata walks the groups array.
        getListdata();
    }

    private void getListdata() {
        // When offline nothing is requested, no dialog shows and any existing adapter stays.
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, Map<Integer, List<Map<String, String>>>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog.show();
                }

                @Override
                protected Map<Integer, List<Map<String, String>>> doInBackground(Void... params) {
                    // Group 0 is fetched by the user's uid, group 1 by school, and each later
                    // group by its encoded class name.
                    for (int i = 0; i < groups.length; i++) {
                        if (i == 0) {
                            String uidString = MyApplication.getInstance().getSpUtil().getUid();
                            String friends_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=friend_list&uid=" + uidString;
                            mGroupData.put(i, Common.getList(friends_url));
                        } else if (i == 1) {
                            mGroupData.put(i, Common.getList(teach_url));
                        } else {
                            // The class group URL is rebuilt from data_url for each group so names
                            // never accumulate; a null list is stored as an empty one, whereas the
                            // friends and teachers entries are stored as returned.
                            data_url_temp = data_url;
                            data_url_temp += StringUtils.URLEncoderChange(groups[i]);
                            if (Common.getList(data_url_temp) != null) {
                                mGroupData.put(i, Common.getList(data_url_temp));
                            } else {
                                mGroupData.put(i, new ArrayList<Map<String, String>>());
                            }
                            data_url_temp = data_url;
                        }
                    }
                    // Returns the shared field itself, so the result passed to onPostExecute is
                    // the same map as mGroupData.
                    return mGroupData;
                }

                @Override
                protected void onPostExecute(Map<Integer, List<Map<String, String>>> result) {
                    super.onPostExecute(result);
                    // A new adapter is built only when at least one group was stored; the dialog
                    // is dismissed either way.
                    if (result != null && !result.isEmpty()) {
                        adapter = new ContactsActvitydapter(ContactsActivity.this, groups, result);
                        xListView.setAdapter(adapter);
                    }
                    progressDialog.dismiss();
                }
            }.execute();
        }
    }

    @Override
    protected void onResume() {
        // The adapter is static, so returning to this screen redraws rows from whatever data it
        // currently holds.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog in case the activity is destroyed while a load is still showing it.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * 展开子列表滚动
     */
    private AbsListView.OnScrollListener childOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Runs only when the last visible row is the last row. If more than 8 rows remain past
            // mChildCount, setChildCount(8, group) is called; with size 20 and count 5, 15 remain,
            // so that branch is taken. If 1 to 7 remain, the count is set to the full size; with
            // size 10 and count 5 it becomes 10. Exactly 8 remaining matches neither branch.
            if (adapter != null && firstVisibleItem + visibleItemCount == totalItemCount) {
                if (adapter.mGroupData.get(groupPostionTemp).size() - adapter.mChildCount > 8) {
                    adapter.setChildCount(8, groupPostionTemp);
                } else if (adapter.mGroupData.get(groupPostionTemp).size() - adapter.mChildCount < 8 && adapter.mGroupData.get(groupPostionTemp).size() - adapter.mChildCount > 0) {
                    adapter.setChildCount(adapter.mGroupData.get(groupPostionTemp).size(), groupPostionTemp);
                }
            }
        }
    };
    /**
     * 子列表item点击事件
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // Clears the contact's new-message count by its "id" and redraws before opening the
            // chat, so the badge is gone on return.
            Map<String, String> data = adapter.getChild(groupPosition, childPosition);
            MyApplication.getInstance().getMessageDB().clearNewCount(data.get("id"));
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(ContactsActivity.this, TalkActivity.class);
            intent.putExtra("name", data.get("truename"));
            intent.putExtra("to_uid", data.get("id"));
            startActivity(intent);
            // Returning false leaves the click unconsumed by this listener.
            return false;
        }
    };
    /**
     * 分组点击事件
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Scrolls to the group only when a different group is tapped; returning false lets the
            // list expand or collapse it as usual.
            if (groupPostionTemp != groupPosition) {
                // 将选中分组项展开并置顶
                xListView.setSelectedGroup(groupPosition);
                groupPostionTemp = groupPosition;
            }
            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is swallowed, back goes to the double-press exit, and every other key goes
        // to the base class.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            result = true;
        }
        // 判断是否按下退出键
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressAgainExit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void pressAgainExit() {
        // The first press shows a toast and arms the exit flag; a second press while the flag is
        // set closes the app through AppManager.
        if (exit.isExit()) {
            AppManager.getAppManager().AppExit(this);
        } else {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出",
                    Toast.LENGTH_SHORT).show();
            exit.doExitInOneSecond();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen sets RESULT_OK on both its touch and back exits, so any return from it
        // reloads the contacts.
        if (requestCode == ADD_FRIENDS && resultCode == RESULT_OK) {
            getListdata();
        }
    }
}
