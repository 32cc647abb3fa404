/*
 * Shows six category star bars for one student and posts their ratings to the student star_save
 * endpoint. onCreate sets the layout and calls initHeadActionBar, which reads the student from the
 * intent, looks up the bars, the text field and the button by id, and registers the shared rating
 * listener and the click handler. A submit tap opens a confirm dialog listing the six ratings.
 * Confirming runs sendMessage, whose AsyncTask posts the ratings and, on a success reply, returns
 * RESULT_OK and finishes.
 */
package com.edu.pub.teacher.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MyJsonUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 学生评论界面
 */
public class MyStudentItemActivity extends BaseActivity {

	private EditText content;

	private Button submitBT;

	// 学生ID
	private String studentid = "";

	// 学生姓名
	private String studentname = "";

	// 班级名称
	private String classname = "";

	/**
	 * Built once, when the instance is created, from ConfigUtils.baseurl; its path differs from
	 * the evaluate_save path used by MyStudentCommentActivity.
	 */
	private String url = ConfigUtils.baseurl
			+ "index.php?d=android&c=student&m=star_save";

	private RatingBar ratingBar_xx;

	private RatingBar ratingBar_ld;

	private RatingBar ratingBar_wm;

	private RatingBar ratingBar_ty;

	private RatingBar ratingBar_ys;

	private RatingBar ratingBar_cx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mystudentitemactivity);

		// Must follow setContentView, because initHeadActionBar finds its views by id in that
		// layout and would get null before it is set.
		initHeadActionBar();

	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		// Default title, replaced by the student's name when the intent carries one.
		head_action_title.setText("我的学生");
		// 接收传过来的学生数据
		if (getIntent().getStringExtra("name") != null) {
			head_action_title.setText(getIntent().getStringExtra("name"));
			studentid = getIntent().getStringExtra("uid");
			classname = getIntent().getStringExtra("classname");
		} else {
			finish();
		}
		ratingBar_xx = (RatingBar) findViewById(R.id.mystudentitemactivity_ratingBar_xx);
		ratingBar_ld = (RatingBar) findViewById(R.id.mystudentitemactivity_ratingBar_ld);
		ratingBar_wm = (RatingBar) findViewById(R.id.mystudentitemactivity_ratingBar_wm);
		ratingBar_ty = (RatingBar) findViewById(R.id.mystudentitemactivity_ratingBar_ty);
		ratingBar_ys = (RatingBar) findViewById(R.id.mystudentitemactivity_ratingBar_ys);
		ratingBar_cx = (RatingBar) findViewById(R.id.mystudentitemactivity_ratingBar_cx);
		ratingBar_xx.setOnRatingBarChangeListener(ratingBarChangeListener);
		ratingBar_ld.setOnRatingBarChangeListener(ratingBarChangeListener);
		ratingBar_wm.setOnRatingBarChangeListener(ratingBarChangeListener);
		ratingBar_ty.setOnRatingBarChangeListener(ratingBarChangeListener);
		ratingBar_ys.setOnRatingBarChangeListener(ratingBarChangeListener);
		ratingBar_cx.setOnRatingBarChangeListener(ratingBarChangeListener);
		content = (EditText) findViewById(R.id.mystudentitemactivity_editText);
		submitBT = (Button) findViewById(R.id.mystudentitemactivity_submit);
		// this can serve as the click listener because an ancestor implements
		// View.OnClickListener; onClick below overrides it.
		submitBT.setOnClickListener(this);
	}

	/**
	 * 给每个星星设置评分事件
	 */
	private RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// All six bars share this listener; each branch writes the reported rating back onto
			// the bar that fired, so the branches behave alike.
			if (ratingBar == ratingBar_xx) {
				ratingBar.setRating(rating);
			} else if (ratingBar == ratingBar_ld) {
				ratingBar.setRating(rating);
			} else if (ratingBar == ratingBar_wm) {
				ratingBar.setRating(rating);
			} else if (ratingBar == ratingBar_ty) {
				ratingBar.setRating(rating);
			} else if (ratingBar == ratingBar_ys) {
				ratingBar.setRating(rating);
			} else if (ratingBar == ratingBar_cx) {
				ratingBar.setRating(rating);
			}
		}

	};

	@Override
	public void onClick(View v) {
		// BaseActivity handles the click first; the switch then handles the submit id here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mystudentitemactivity_submit:

			// Ratings print as floats, for example 学习星2.5颗. The button labelled 确定 is the one that
			// sends, while 取消 only closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle("提交")
					.setMessage(
							"你要提交的评价为：\n学习星"
									+ ratingBar_xx.getRating() + "颗\n劳动星"
									+ ratingBar_ld.getRating() + "颗\n文明星"
									+ ratingBar_wm.getRating() + "颗\n体育星"
									+ ratingBar_ty.getRating() + "颗\n艺术星"
									+ ratingBar_ys.getRating() + "颗\n诚信星"
									+ ratingBar_cx.getRating() + "颗\n")
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									sendMessage();
								}
							}).setPositiveButton("取消", null).show();

			break;
		default:
			break;
		}
	}

	/**
	 * 根据学生的ID提交各项星级评分
	 */
	private void sendMessage() {
		// With no connection nothing is sent and no message is shown. No progress dialog is used,
		// so the screen stays usable while the post runs.
		if (NetUtil.isNetConnected(this)) {
			new AsyncTask<Object, Object, String>() {

				@Override
				protected String doInBackground(Object... params) {
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("studentid", studentid);
					requestParams.addBodyParameter("classname", classname);
					requestParams.addBodyParameter("schoolid",
							MyApplication.getInstance().getSpUtil().getSchoolID());
					// Field names end in _xing here. Each value is the bar's rating as text, so 4
					// stars becomes 4.0.
					requestParams.addBodyParameter("xuexi_xing", String
							.valueOf(ratingBar_xx.getRating()));
					requestParams.addBodyParameter("laodong_xing", String
							.valueOf(ratingBar_ld.getRating()));
					requestParams.addBodyParameter("wenming_xing", String
							.valueOf(ratingBar_wm.getRating()));
					requestParams.addBodyParameter("tiyu_xing", String
							.valueOf(ratingBar_ty.getRating()));
					requestParams.addBodyParameter("yishu_xing", String
							.valueOf(ratingBar_ys.getRating()));
					requestParams.addBodyParameter("chengxin_xing", String
							.valueOf(ratingBar_cx.getRating()));
					return HttpsUtils.httpPost(url, requestParams);
				}

				@Override
				protected void onPostExecute(String result) {
					if (MyJsonUtils.isPostSuccess(result)) {
						ToastUtils.showShort(MyStudentItemActivity.this, "发送成功！");
						// RESULT_OK reaches an activity that started this one for a result; on
						// failure no result is set and the screen stays open.
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.showShort(MyStudentItemActivity.this, "发送失败！");
					}
				}
			}.execute();

		}

	}

}
