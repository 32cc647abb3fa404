/*
 * Collects a leave notice from four choice buttons and a free-text reason, asks for confirmation,
 * then posts it in the background. Each choice button opens a dialog: list dialogs for the leave
 * type, duration and course arrangement, and a date picker for the date. Each dialog's callback
 * writes the chosen label back into that button's own text, so the button texts are the form's
 * only state. Submission reads those texts both for the confirmation summary and for the request
 * fields.
 */
package com.edu.pub.teacher.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MyJsonUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.Calendar;

public class AskLeaveActivity extends BaseActivity {
	private Button askTypeBT;
	private Button asktimelongBT;
	private Button askCourse;
	private Button asktimeBT;
	private EditText askReason;
	private DatePickerDialog datePickerDialog;
	private ProgressDialog progressDialog;
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askleaveactivity);

		initHeadActionBar();
	}


	/**
	 * Besides setting the title, this looks up the form widgets, wires them to this activity's
	 * onClick, and creates the calendar and progress dialog. onCreate must call it after
	 * setContentView, because findViewById needs the inflated layout and initaskTime needs
	 * calendar to be non-null.
	 */
	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("请假告知单");
		askTypeBT = (Button)findViewById(R.id.askleaveactivity_type);
		asktimelongBT = (Button)findViewById(R.id.askleaveactivity_timelong);
		asktimeBT = (Button)findViewById(R.id.askleaveactivity_time);
		askCourse = (Button)findViewById(R.id.askleaveactivity_course);
		askReason = (EditText)findViewById(R.id.askleaveactivity_edit);
		// The calendar is captured only once, so the picker always opens at the date this screen
		// was set up, not at the date last picked.
		calendar = Calendar.getInstance();

		askTypeBT.setOnClickListener(this);
		asktimelongBT.setOnClickListener(this);
		asktimeBT.setOnClickListener(this);
		askCourse.setOnClickListener(this);
		findViewById(R.id.askleaveactivity_submit).setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交请假清单。。请稍候！");
	}
	//选择请假类型 病假还是私事 或者其他
	private void initAskType(){
		new AlertDialog.Builder(this)
		.setTitle("请假事由：")
		.setItems(new String[]{"生病","私事","其他"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which is the index into the item array. Index 2 stores "其他原因" rather than the
				// listed "其他", and the stored button text is what gets submitted as typename.
				switch (which) {
				case 0:
					askTypeBT.setText("生病");
					break;
				case 1:
					askTypeBT.setText("私事");
					break;
				case 2:
					askTypeBT.setText("其他原因");
					break;

				}
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}
	//初始化选择请假时长一节课或者几节课
	private void initAskTimeLong(){
		new AlertDialog.Builder(this)
		.setTitle("请假时长：")
		.setItems(new String[]{"1节课","2节课","3节课","4节课","5节课","6节课","7节课"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Indices 0 to 6 map to 1 to 7 lessons; the stored label is what postLeave later
				// sends as the title field.
				switch (which) {
				case 0:
					asktimelongBT.setText("1节课");
					break;
				case 1:
					asktimelongBT.setText("2节课");
					break;
				case 2:
					asktimelongBT.setText("3节课");
					break;
				case 3:
					asktimelongBT.setText("4节课");
					break;
				case 4:
					asktimelongBT.setText("5节课");
					break;
				case 5:
					asktimelongBT.setText("6节课");
					break;
				case 6:
					asktimelongBT.setText("7节课");
					break;

				}
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}
	//选择课程是否已安排
	private void initAskCourse(){
		new AlertDialog.Builder(this)
		.setTitle("课程安排：")
		.setItems(new String[]{"已安排","未安排"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					askCourse.setText("已安排");
					break;
				case 1:
					askCourse.setText("未安排");
					break;
				}
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}

	private Calendar calendar;
	//初始化日历对话框款
	private void initaskTime(){
		//三个参数指定对话框初始化的日期
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DATE);
		//第二个参数是DatePickerDialog.OnDateSetListener类型，这是一个回调接口，当用户选择好日期后，点击确定按钮
		//就会回调onDateSet()方法，在这个方法可以得到选择日期后的年月日
		datePickerDialog = new DatePickerDialog(this,dateListener, year, monthOfYear, dayOfMonth);
		datePickerDialog.show();
	}
	//在onDateSet() 中会回调有DatePicker相应的方法得到用户选择的日期
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			// month is zero-based, hence the +1: a pick in the first month arrives as month 0 and
			// produces text containing "1月".
			asktimeBT.setText( year +"年" +( month +1 )+"月"+day +"日");
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.askleaveactivity_type:///请假type
			initAskType();
			break;
		case R.id.askleaveactivity_timelong:///请假时长
			initAskTimeLong();
			break;
		case R.id.askleaveactivity_time://请假时间
			initaskTime();
			break;
		case R.id.askleaveactivity_course://课程安排
			initAskCourse();
			break;
		case R.id.askleaveactivity_submit://提交
			showSubmitDialog();
			break;
		}
	}
	private AlertDialog.Builder submitDialog;
	private void showSubmitDialog() {
		// Only the type, duration and course buttons are compared with the placeholder "选择". The
		// date and reason are not checked, so they are sent as they stand.
		if(askTypeBT.getText().toString().equals("选择")||//请假类型
				asktimelongBT.getText().toString().equals("选择")||//请假时长
				askCourse.getText().toString().equals("选择")){//课程安排
			ToastUtils.show(this, "请选这请假时长和原因或者其他条件！", Toast.LENGTH_LONG);
		}else{
			String content = "您选择请假的类型为:"+askTypeBT.getText().toString()+
					"\n时长为："+asktimelongBT.getText().toString()+
					"\n请假时间为："+asktimeBT.getText().toString()+
					"\n课程安排："+askCourse.getText().toString()+
					"\n留言是："+askReason.getText().toString();
			submitDialog = new AlertDialog.Builder(this);
			TextView view = new TextView(this);
			view.setText(content);
			view.setTextSize(20);
			view.setPadding(15, 15, 15, 15);
			// Within this activity, this dialog button is the only path to postLeave.
			submitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					postLeave();
				}
			});
			submitDialog.setPositiveButton("取消", null);
			submitDialog.setView(view);
			submitDialog.show();
		}
	}
	//提交数据请假告知单
	private void postLeave(){
		// If NetUtil reports no connection, the method returns without a progress dialog or a
		// message, and nothing is posted.
		if(!NetUtil.isNetConnected(this)){
			return;
		}
		progressDialog.show();
		// The HTTP post runs off the UI thread; onPostExecute then runs on the UI thread to
		// dismiss the progress dialog and report the outcome.
		new AsyncTask<Object, String, String>() {
			@Override
			protected String doInBackground(Object... params) {
				// Each body field is the visible text of a widget: title is the duration label,
				// typename the leave type, arrange the course choice, and pubdate the formatted
				// date text.
				String path=ConfigUtils.baseurl+"index.php?d=android&c=teacher&m=leave_save";
				RequestParams pairs = new RequestParams();
				pairs.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
				pairs.addBodyParameter("title",asktimelongBT.getText().toString());
				pairs.addBodyParameter("content",askReason.getText().toString());
				pairs.addBodyParameter("typename",askTypeBT.getText().toString());
				pairs.addBodyParameter("arrange",askCourse.getText().toString());
				pairs.addBodyParameter("pubdate",asktimeBT.getText().toString());
				return HttpsUtils.httpPost(path,pairs);
			}
			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				// A null result only dismisses the dialog, with no message. On success, RESULT_OK
				// is set before finish so that an activity that started this one for a result can
				// tell the submission went through.
				if(result!=null){
					if(MyJsonUtils.isPostSuccess(result)){
						ToastUtils.showShort(AskLeaveActivity.this, "提交成功！");
						setResult(RESULT_OK);
						finish();
					}else{
						ToastUtils.showShort(AskLeaveActivity.this, "提交失败！");
					}
					super.onPostExecute(result);
				}
			}
		}.execute();
	}
}
