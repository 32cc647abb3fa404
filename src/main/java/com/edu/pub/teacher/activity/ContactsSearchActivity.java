/*
 * Searches for users to add as friends. Submit posts the typed text as "keywords" to the
 * list_search endpoint on a background thread, showing a dialog and header progress bar until it
 * finishes. The response is parsed into rows for the list, or a toast reports no users or a failed
 * load. Touching the outer layout or pressing back finishes with RESULT_OK, which the contacts
 * screen treats as a signal to reload.
 */
package com.edu.pub.teacher.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.ContactsSearchActivityAdapter;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * 查詢添加新的好友Activity
 *
 */
public class ContactsSearchActivity extends BaseActivity implements View.OnTouchListener {

	private EditText mEditText;
	private ListView mListView;
	private ContactsSearchActivityAdapter mAdapter;
	private boolean IS_SEARCH = false;
	private ProgressDialog mProgressDialog;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactssearch_activity);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		head_title.setText("搜 索");
		mListView = (ListView) findViewById(R.id.contacts_search_activity_listView);
		mEditText = (EditText) findViewById(R.id.contacts_search_activity_edit);
		findViewById(R.id.contacts_search_activity_submit).setOnClickListener(this);
		findViewById(R.id.contacts_search_activity_layout).setOnTouchListener(this);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在搜索好友,请稍候...");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.contacts_search_activity_submit:
			getListdata();
			break;
		}
	}

	private void getListdata() {
		if (IS_SEARCH) {
			ToastUtils.showShort(this, "正在搜索");
		}
		// Both indicators are hidden again in onPostExecute.
		head_progressbar.setVisibility(View.VISIBLE);
		mProgressDialog.show();
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=list_search";
				RequestParams requestParams = new RequestParams();
				// The keyword is read when the task runs; an empty field is sent as an empty
				// string.
				requestParams.addBodyParameter("keywords", mEditText.getText().toString());
				return HttpsUtils.httpPost(url, requestParams);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Resets the flag and hides both indicators before the result is examined.
				IS_SEARCH = false;
				mProgressDialog.cancel();
				head_progressbar.setVisibility(View.GONE);
				// A null response gives the load-error toast. Otherwise the adapter is replaced
				// only when rows came back, so an empty result keeps the earlier list on screen.
				if (result != null) {
					List<Map<String, String>> list = Common.strtolist(result);
					if (list.isEmpty()) {
						ToastUtils.showShort(ContactsSearchActivity.this, "暂无用户！");
					} else {
						mAdapter = new ContactsSearchActivityAdapter(ContactsSearchActivity.this, list);
						mListView.setAdapter(mAdapter);
					}
				} else {
					ToastUtils.showShort(ContactsSearchActivity.this, "数据加载有误，请稍候尝试！");
				}
			}

		}.execute();
	}

	private void getMapdata() {
		new AsyncTask<Void, Void, Map<String, String>>() {

			@Override
			protected Map<String, String> doInBackground(Void... params) {
				return Common.getMapContent("");
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				super.onPostExecute(result);
			}
		}.execute();
	}

	private void getStringdata() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return HttpsUtils.httpGet("");
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touch-down on the outer layout closes the screen with RESULT_OK; returning true
			// consumes every touch event it receives.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			result = true;
		}
		// 判断是否按下退出键
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes with the same RESULT_OK as the touch path, so the contacts list reloads
			// either way.
			setResult(RESULT_OK);
			finish();
			LogHelper.e("back");
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
