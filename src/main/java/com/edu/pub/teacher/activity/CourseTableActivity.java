/*
 * Shows a weekly class timetable. Setup first builds the class choices and picks the current
 * class, then starts two independent network fetches: one for the week's date header and one for
 * the timetable rows. The rows fill the grid adapter, and the rows that carry a tip also fill the
 * reminder list. Picking a class in the dialog refetches the rows. Tapping a cell owned by the
 * logged-in uid opens a message dialog; the message is posted as tips and, on an "ok" reply, the
 * timetable is reloaded. className and mWeekString are shared state that both fetch paths use to
 * rebuild the title.
 */
package com.edu.pub.teacher.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.CourseTableAdapter;
import com.edu.pub.teacher.adapter.CourseTableReminddapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.JsonTools;
import com.edu.pub.teacher.utils.StringTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 智能课表
public class CourseTableActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	GridView courseTableGridView;
	ProgressBar progressBar;

	CourseTableAdapter adapter;
	private TextView ZhouYi, ZhouEr, ZhouSan, ZhouSi, ZhouWu, top8;
	ListView remindListView;
	CourseTableReminddapter reminddapter;

	List<Map<String, String>> listdata;
	String[] classNamesgroup;
	AlertDialog.Builder dialogCourse;

	String url = ConfigUtils.baseurl + "index.php?d=android&c=timetable&m=lists&classname=";
	String url_temp ="";
	/**
	 * Fetched by getListdate; the response map holds "week" plus day keys "1" to "5".
	 */
	String url_date = ConfigUtils.baseurl + "index.php?d=android&c=timetable&m=weekdays";
	String url_remind = ConfigUtils.baseurl + "index.php?d=android&c=timetable&m=list_tips&classname=";
	/**
	 * The value "我的课表" is special: getCourseData then requests the uid-based personal list instead
	 * of a class list.
	 */
	public String className = "";
	/**
	 * Filled by the date fetch and reused by the class dialog, so the title shows the class and
	 * week together.
	 */
	public String mWeekString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursetableactivity);
		initHeadActionBoth(); // 调用ActionBar
		// Both calls are asynchronous and may finish in either order; they must run after
		// initHeadActionBoth has set className and the views they update.
		getListdate(); // API获取班级周开始结束时间
		getCourseData(); // API课表列表数据


	}

	@Override
	public void initHeadActionBoth() {
		super.initHeadActionBoth();
		head_action_both_title.setText("智能课表");
		head_action_both_right.setText("选择");

		courseTableGridView = (GridView) findViewById(R.id.coursetable_gridview);
		progressBar = (ProgressBar) findViewById(R.id.coursetable_progressBar);
		remindListView = (ListView) findViewById(R.id.coursetable_remind_listview);

		reminddapter = new CourseTableReminddapter(this, null);
		remindListView.setAdapter(reminddapter);
		courseTableGridView.setOnItemClickListener(this);

		ZhouYi = (TextView) findViewById(R.id.coursetable_zhouyi);
		ZhouEr = (TextView) findViewById(R.id.coursetable_zhouer);
		ZhouSan = (TextView) findViewById(R.id.coursetable_zhousan);
		ZhouSi = (TextView) findViewById(R.id.coursetable_zhousi);
		ZhouWu = (TextView) findViewById(R.id.coursetable_zhouwu);

		top8 = (TextView) findViewById(R.id.top8);


		// The stored class names are put after a fixed "我的课表" entry, so the choice list is never
		// empty. When the stored string is empty, only that entry remains and a toast warns that
		// there are no teaching classes.
		String classListName = MyApplication.getInstance().getSpUtil().getClassListName();
		Set<String> classList = StringUtils.getStringList(classListName);
		List<String> lists = new ArrayList<>();
		lists.add("我的课表");
		lists.addAll(classList);
		if(classListName.isEmpty()) {
			ToastUtils.showLong(this,"暂无授课班级!");
		}
		classNamesgroup = lists.toArray(new String[lists.size()]);

		// 取当前选择的班级，为空的时候默认取第1个；
		className = MyApplication.getInstance().getSpUtil().getClassnameChoose();
		LogHelper.i(className);
		// The length check always passes because of the fixed first entry, so an empty stored
		// choice defaults to "我的课表".
		if ("".equals(className) && classNamesgroup.length > 0) {
			className = classNamesgroup[0];
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.head_action_both_right:// 选择班级；
			choiceClass();
			break;
		default:
			break;
		}
	}

	private void choiceClass() {

		new AlertDialog.Builder(this).setTitle("选择班级课程表：").setItems(classNamesgroup, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				className = classNamesgroup[which];
				// Reuses the week string from the last date fetch; if that fetch has not finished,
				// the title ends with "-".
				head_action_both_title.setText(className + "-" + mWeekString);
				getCourseData();
				dialog.dismiss();
			}

		}).setNegativeButton("取消", null).show();
	}

	// 课表列表
	private void getCourseData() {
		if (NetUtil.isNetConnected(this)) {
			String encodedClassName;
			String schoolID;
			String url;
			// A class name is URL-encoded and sent with the stored school id. The personal entry
			// is sent with the user's uid instead.
			if (!className.equals("我的课表")) {
				encodedClassName = StringUtils.URLEncoderChange(className);
				schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
				url = ConfigUtils.baseurl + "index.php?d=android&c=timetable&m=lists&classname="+encodedClassName+"&schoolid="+schoolID;
			} else {
				String uid = MyApplication.getInstance().getSpUtil().getUid();
				url = ConfigUtils.baseurl + "index.php?d=android&c=timetable&m=list_my&uid=" + uid;
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					LogHelper.i(msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					if (result != null) {
						List<Map<String, String>> listdata = JsonTools.strToList(result);
						// Forty or more rows make top8 visible; 35 rows, for example, hide it.
						if (listdata.size() >= 40) {
							top8.setVisibility(View.VISIBLE);
						} else {
							top8.setVisibility(View.GONE);
						}
						// Each response replaces the adapter, and onItemClick later reads its
						// rows, so a tap before the first successful load has no adapter to read.
						adapter = new CourseTableAdapter(CourseTableActivity.this, listdata);
						courseTableGridView.setAdapter(adapter);
						setRememberTips(listdata);
					} else {
						// A null body clears the grid with an empty adapter rather than leaving
						// the previous class's rows on screen.
						List<Map<String, String>> listdata = new ArrayList<>();
						adapter = new CourseTableAdapter(CourseTableActivity.this, listdata);
						courseTableGridView.setAdapter(adapter);
						ToastUtils.show(CourseTableActivity.this, "暂无课表信息", Toast.LENGTH_LONG);
					}
				}
			});
		}
	}

	/**
	 * 设置课表提提醒信息
	 *
	 * @param data
	 */
	private void setRememberTips(List<Map<String, String>> data) {
		List<Map<String, String>> listdata = new ArrayList<>();
		for (Map<String, String> row : data) {
			// Only rows with a real id (not "0") and a non-null tip reach the reminder list. For
			// example, of rows {id "0", tips "x"} and {id "12", tips "bring book"}, only the
			// second is kept.
			if (!"0".equals(row.get("id")) && !StringTools.isNull(row.get("tips"))) {
				listdata.add(row);
			}
		}

		reminddapter.setListdata(listdata);
	}

	/**
	 * Written on the background thread in doInBackground and returned to onPostExecute as the same
	 * map.
	 */
	Map<String, String> date;

	public void getListdate() {
		if (NetUtil.isNetConnected(this)) {
			new AsyncTask<Void, Void, Map<String, String>>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Map<String, String> doInBackground(Void... params) {
					// Common.getMapContent performs the blocking request here, off the UI thread.
					date = Common.getMapContent(url_date);
					return date;
				}

				@Override
				protected void onPostExecute(Map<String, String> map) {
					super.onPostExecute(map);
					LogHelper.i("获取课表时间:" + map);
					// The progress bar is hidden whether or not the date fetch succeeded.
					progressBar.setVisibility(View.GONE);
					// The header is updated only when the map has "week"; otherwise the title and
					// day labels keep their layout text.
					if (map != null && !map.isEmpty() && map.containsKey("week")) {
						mWeekString = map.get("week");
						head_action_both_title.setText(className + "-" + mWeekString);
						// Each weekday label shows the day name with the server's value for that
						// day key on a second line.
						ZhouYi.setText("星期一" + "\n" + map.get("1"));

						ZhouEr.setText("星期二" + "\n" + map.get("2"));

						ZhouSan.setText("星期三" + "\n" + map.get("3"));

						ZhouSi.setText("星期四" + "\n" + map.get("4"));

						ZhouWu.setText("星期五" + "\n" + map.get("5"));
					}
				}
			}.execute();
		}
	}

	/**
	 * Posts the cell id and the typed text as form fields. A null or empty reply is reported as a
	 * network error, and only a reply whose "msg" equals "ok" counts as success and triggers a
	 * timetable reload.
	 */
	private void sendTips(final String id, final String tips) {
		new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... params) {
				String url = ConfigUtils.baseurl + "index.php?d=android&c=timetable&m=update";
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("id", id);
				requestParams.addBodyParameter("tips", tips);
				// Runs the synchronous HTTPS post on the AsyncTask thread; its string result goes
				// unchanged to onPostExecute.
				return HttpsUtils.httpPost(url, requestParams);
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null) {
					ToastUtils.showShort(CourseTableActivity.this, "网络错误,请稍候尝试!");
				} else if (result.equals("")) {
					ToastUtils.showShort(CourseTableActivity.this, "网络错误 ,请稍候尝试!");
				} else {
					Map<String, Object> map = Common.str2map(result);
					if (map.containsKey("msg") && map.get("msg").equals("ok")) {
						ToastUtils.showShort(CourseTableActivity.this, "提交成功");
						getCourseData();
					} else {
						ToastUtils.showShort(CourseTableActivity.this, "提交失败！");
					}
				}
			}
		}.execute();
	}

	AlertDialog.Builder longDialogCourse;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast relies on CourseTableAdapter holding the same row maps that were passed to it
		// in getCourseData.
		Map<String, String> dataMap = (Map<String, String>) adapter.getItem(position);
		String uidString = MyApplication.getInstance().getSpUtil().getUid();
		// Editing is allowed only for real cells (id not "0") whose uid matches the logged-in
		// user's; other taps are ignored.
		if (!dataMap.get("id").equals("0") && uidString.equals(dataMap.get("uid"))) {
			leaveSay(dataMap.get("id"));
		}
	}

	private void leaveSay(final String id) {
		final EditText editText = new EditText(this);
		longDialogCourse = new AlertDialog.Builder(this);
		longDialogCourse.setTitle("请留言");
		longDialogCourse.setView(editText);
		// The "确定" label is placed on the negative button slot, and its handler sends the EditText
		// contents as the tips for this cell id. "取消" has no handler and just closes the dialog.
		longDialogCourse.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendTips(id, editText.getText().toString());

			}
		});

		longDialogCourse.setPositiveButton("取消", null);
		longDialogCourse.show();
	}

}
