/*
 * Shows the teacher's contacts as an expandable list grouped into friends, teachers and one group
 * per class name from preferences, with pull-to-refresh, search and group shortcuts.
 * setGroupsClassmates builds the group titles first. MyAyncTask then fetches one list per title in
 * the same index order, so title i and the data under key i correspond. The progress wheel stays
 * up until a load ends, and the list is then shown whether or not data arrived. Back must be
 * pressed twice to exit the app, via OneKeyExit.
 */
package com.edu.pub.teacher.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.edu.pub.teacher.pulllistview.PullToRefreshBase;
import com.edu.pub.teacher.pulllistview.PullToRefreshExpandableListView;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.view.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommunicationActivity extends BaseActivity {

	private ProgressWheel mProgressWheel;
	private PullToRefreshExpandableListView mPullToRefreshExpandablelist;
	private ExpandableListView mExpandableListView;
	OneKeyExit exit = new OneKeyExit();
	private int ADD_FRIENDS=10;
	private ContactsActvitydapter mAdapter;
	/**
	 * Default titles, replaced by setGroupsClassmates during initView; because the array is
	 * static, every instance of this activity shares it.
	 */
	private static String[] groups = { "我的好友", "教师", "家长" };
	private boolean isloading=true;// 是否正在加载
	private boolean isinitView=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communication);
		initView();
		getListData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isloading&&isinitView) {
			if (mAdapter.getmGroupData() == null) {
				getListData();
			}
		}
	}

	@Override
	public void initView() {
		super.initView();
		head_title.setText("通讯");
		findViewById(R.id.contacts_search).setOnClickListener(this);
		findViewById(R.id.contacts_groud_ll).setOnClickListener(this);
		mProgressWheel=(ProgressWheel) findViewById(R.id.communication_progress_wheel);
		mPullToRefreshExpandablelist=(PullToRefreshExpandableListView) findViewById(R.id.pullrefresh_list);
		// 得到用于实际封装ExpandableListView的包装类，调用其得到ExpandableListView对象  
        mExpandableListView=mPullToRefreshExpandablelist.getRefreshableView();
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setDividerHeight(1);
        // Clears the unread count for the contact's id in the message database and redraws the
        // list. It then opens TalkActivity with the contact's truename and id. Returning false
        // leaves the click unconsumed.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
										int childPosition, long id) {
				Map<String, String> map = mAdapter.getChild(groupPosition, childPosition);
				MyApplication.getInstance().getMessageDB().clearNewCount(map.get("id"));
				mAdapter.notifyDataSetChanged();
				Intent intent = new Intent(CommunicationActivity.this, TalkActivity.class);
				intent.putExtra("name", map.get("truename"));
				intent.putExtra("to_uid", map.get("id"));
				startActivity(intent);
				return false;
			}
		});
		// Placeholder built before any data exists; onPostExecute replaces it with an adapter
		// holding the fetched map.
		mAdapter = new ContactsActvitydapter(this, groups);
		// 设置上拉下拉监听器  
		mPullToRefreshExpandablelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListData();
			}
		});
		// The list stays hidden behind the progress wheel until a load finishes or the offline
		// branch of getListData runs.
		mPullToRefreshExpandablelist.setVisibility(View.GONE);
        setGroupsClassmates();
        getListData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.contacts_search:
				Intent intent =new Intent(this,ContactsSearchActivity.class);
				startActivityForResult(intent, ADD_FRIENDS);
				overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_out);
				break;
			case R.id.contacts_groud_ll:
				IntentUtils.startActivity(this, ContactsGroupActivity.class);
				break;
		}
	}
	
	@SuppressWarnings("static-access")
	private void setGroupsClassmates() {
		String classListName = MyApplication.getInstance().getSpUtil().getClassListName();
		// 去重
		Set<String> lists = StringUtils.getStringList(classListName);
		groups = new String[lists.size()+2];
		String[] classNames=lists.toArray(new String[lists.size()]);
		for (int i = 0; i < groups.length; i++) {
			if (i == 0) {
				groups[i]="我的好友";
			} else if (i == 1) {
				groups[i]="教师";
			}else {
				groups[i]=classNames[i-2];
			}
		}
	}
	
	/**
	 * When offline, no request is made: the wheel stops and the list shows, so a pull can try again.
	 */
	private void getListData() {
		if (NetUtil.isNetConnected(this)) {
			new MyAyncTask().execute();
		} else {
			mPullToRefreshExpandablelist.onRefreshComplete();
			mPullToRefreshExpandablelist.setVisibility(View.VISIBLE);
			mProgressWheel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fetches each group's members on a worker thread with one blocking request per group, keyed
	 * by the group's index.
	 */
	class MyAyncTask extends AsyncTask<Void, Void, Map<Integer, List<Map<String, String>>>>{

		@SuppressLint("UseSparseArrays") @Override
		protected Map<Integer, List<Map<String, String>>> doInBackground(
				Void... params) {
			Map<Integer, List<Map<String, String>>> mGroupData=new HashMap<Integer, List<Map<String,String>>>();
			String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
			String uid = MyApplication.getInstance().getSpUtil().getUid();
			String friends_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=friend_list&uid="+ uid;
			String teach_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=teacher_list&schoolid=" + schoolID;
			// The class URL ends at classname=, and each class group appends its URL-encoded
			// title.
			String data_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=lists&catid=1&schoolid=" + schoolID +"&classname=";
			for (int i = 0; i < groups.length; i++) {
				String data_url_temp = "";
				if (i == 0) {
					data_url_temp = friends_url;
				} else if (i == 1) {
					data_url_temp = teach_url;
				} else {
					data_url_temp = data_url + StringUtils.URLEncoderChange(groups[i]);
				}
				// A null list becomes an empty one, so the map holds an entry for every index from
				// 0 to groups.length - 1.
				List<Map<String, String>> list = Common.getList(data_url_temp);
				if (list != null) {
					mGroupData.put(i, list);
				}else {
					mGroupData.put(i, new ArrayList<Map<String, String>>());
				}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return mGroupData;
		}
		
		/**
		 * Ends the pull animation and shows the list in every case. groups always has at least the
		 * two fixed titles, so the map is non-empty and each finished load installs a new adapter.
		 */
		@Override
		protected void onPostExecute(
				Map<Integer, List<Map<String, String>>> result) {
			super.onPostExecute(result);
			mPullToRefreshExpandablelist.onRefreshComplete();
			mPullToRefreshExpandablelist.setVisibility(View.VISIBLE);
			mProgressWheel.setVisibility(View.GONE);
			if (result != null&&!result.isEmpty()) {
				mAdapter=new ContactsActvitydapter(CommunicationActivity.this, groups, result);
				mExpandableListView.setAdapter(mAdapter);
			}
		}
		
	}

	/**
	 * 退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is swallowed. Back never reaches super, so it does not simply close this
		// screen and goes to the double-press exit instead.
		boolean handled=true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressAgainExit();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * When exit.isExit() is false, the first press shows the toast and arms OneKeyExit through
	 * doExitInOneSecond. Once isExit reports true on a later press, AppManager closes the whole
	 * app.
	 */
	private void pressAgainExit() {
		if (exit.isExit()) {
			AppManager.getAppManager().AppExit(this);
		} else {
			Toast.makeText(getApplicationContext(), "再按一次返回键退出",Toast.LENGTH_SHORT).show();
			exit.doExitInOneSecond();
		}
	}

}
