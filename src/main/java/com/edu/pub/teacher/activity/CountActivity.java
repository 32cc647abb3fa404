/*
 * Shows a paged list of parents for the stored school and class, fetched from the server with the
 * page number in the query, and opens a detail dialog with a contact button when a row is tapped.
 * The page field is shared by several methods: onResume and pull-down set it to 1, pull-up raises
 * it by one, and the background task reads it both when building the URL and again when the result
 * arrives. Each successful load builds a new adapter. The back key needs two presses to leave the
 * app.
 */
package com.edu.pub.teacher.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.CountAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.OneKeyExit;
import com.edu.pub.teacher.pulllistview.PullToRefreshBase.OnRefreshListener;
import com.edu.pub.teacher.pulllistview.PullToRefreshListView;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.ContactsDialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CountActivity extends BaseAppCompatActivity implements
		OnItemClickListener {

	@InjectView(R.id.countlist)
	protected RelativeLayout linearLayout;

	@InjectView(R.id.coursetable_gridview0)
	protected PullToRefreshListView mPulltorefreshListView;

	@InjectView(R.id.count_loading_lay)
	protected RelativeLayout loadLay;

	public Context context;

	private ListView mListView;

	private CountAdapter adapter;

	/**
	 * Page to request next, starting at 1. It is changed by onResume, the refresh listener and the
	 * offline branch of getListdata.
	 */
	private int page = 1;
	String url;
	/**
	 * Phone number of the last tapped row. The contact button reads it only when pressed. It stays
	 * empty until a row is tapped.
	 */
	String tel = "";

	AlertDialog.Builder dialogCourse;

	/**
	 * Holds the latest page fetched in the background. It is replaced by each load rather than
	 * grown.
	 */
	List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();

	private OneKeyExit exit = new OneKeyExit();
	
	@Override
	public int setLayoutView() {
		return R.layout.countactivity;
	}
	@Override
	protected void initToolbar() {
		toolbar.setNavigationIcon(null);
		setToolText("家长信息", false, null);
	}
	@Override
	public void init() {
		// Item clicks are set on the inner ListView, not on the pull-to-refresh wrapper.
		mListView = mPulltorefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);

		mPulltorefreshListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 下拉
				if (mPulltorefreshListView.getCurrentMode() == 1) {
					page = 1;
					getListdata();
				} else {// 上拉
					page = page + 1;
					getListdata();
				}
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 each time the activity comes back to the front, so pages added by
		// earlier pull-ups are dropped.
		page = 1;
		getListdata();
	}
	public void getListdata() {
		// When offline, no request is made, but the spinner is hidden and the refresh indicator is
		// ended so the pull gesture does not stay stuck.
		if(!NetUtil.isNetConnected(this)){
			loadLay.setVisibility(View.GONE);
			mPulltorefreshListView.onRefreshComplete();
			// a later page not loaded is asked for again by the next pull-up
			if (page > 1) {
				page = page - 1;
			}
			return;
		}
		new AsyncTask<Void, Void, List<Map<String, String>>>() {

			@Override
			protected List<Map<String, String>> doInBackground(Void... params) {
				String schoolID = MyApplication.getInstance().getSpUtil()
						.getSchoolID();
				String classname = MyApplication.getInstance().getSpUtil()
						.getClassname();

				// For example, school 12, class A and page 2 give a query ending in
				// schoolid=12&classname=A&page=2.
				url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=parents_list&schoolid="
						+ schoolID + "&classname=" + classname + "&page=" + page;
				LogHelper.i(url);
				listdata = Common.getList(url);
				try {
					// Holds the result back at least half a second before it reaches the UI
					// thread.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return listdata;
			}

			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				super.onPostExecute(result);
				loadLay.setVisibility(View.GONE);
				if (result != null && !result.isEmpty()) {
					linearLayout.setVisibility(View.VISIBLE);
					// a later page goes after the rows already shown
					if (page > 1) {
						result.addAll(0, adapter.listdata);
					}
					// A new adapter is built on every non-empty load, so after a later page it
					// holds every row shown so far.
					adapter = new CountAdapter(CountActivity.this, result);
					mListView.setAdapter(adapter);

				}
				mPulltorefreshListView.onRefreshComplete();

			}
		}.execute();
	}

	/**
	 * Builds and shows a new dialog on each call. The plain button just closes it, while the
	 * contact button uses whatever tel holds at the moment it is pressed.
	 */
	private void initOnItemCourse(String title, String message) {

		dialogCourse = new AlertDialog.Builder(this);
		dialogCourse.setTitle(title);
		dialogCourse.setMessage(message);
		dialogCourse.setNegativeButton("确定", null);
		dialogCourse.setPositiveButton("联系家长",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						
						ContactsDialogUtils contactsDialogUtils = new ContactsDialogUtils(CountActivity.this, tel, "", tel);
						contactsDialogUtils.showContactsDialog();
					
					}
				});

		dialogCourse.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back are always consumed by returning true; any other key gets the default
		// handling.
		boolean pressEvent = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			pressEvent = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			pressAgainExit();
			break;
		default:
			pressEvent = super.onKeyDown(keyCode, event);
			break;
		}
		return pressEvent;
	}

	private void pressAgainExit() {
		// The first press shows a hint and arms the exit through doExitInOneSecond. A press while
		// isExit() still reports true calls AppManager's AppExit.
		if (exit.isExit()) {
			AppManager.getAppManager().AppExit(this);
		} else {
			Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
			exit.doExitInOneSecond();
		}
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A key missing from the row map shows up as the text null in the message, because string
		// concatenation prints null references that way.
		Map<String, String> dataMap = adapter.getItem(position);
		String info = "";
		info += "家长姓名：" + dataMap.get("truename");
		info += "\n学生姓名：" + dataMap.get("studentname");
		info += "\n家庭关系：" + dataMap.get("relation");
		info += "\n联系电话：" + dataMap.get("tel");
		info += "\n登录帐号：" + dataMap.get("username");
		info += "\n登录次数：" + dataMap.get("logincount");
		info += "\n最后登录：" + dataMap.get("lastlogintime");
		// number used by the "contact parent" button
		tel = dataMap.get("tel");
		initOnItemCourse("信息详情", info);
	}

}
