/*
 * Lets a teacher rate one student and write a comment, then posts both to the star evaluate_save
 * endpoint. init reads the student id, name and class from the launching intent and compares the
 * class with the class this teacher manages. On a match, IS_MANAGE is set and six category bars
 * plus the overall bar are shown; otherwise only the overall bar is shown. Tapping submit checks
 * the text and opens a confirm dialog listing the ratings, and its 确定 button calls sendMessage or
 * sendPingJiaMessage according to IS_MANAGE. Both methods copy the view values on the UI thread,
 * post in an AsyncTask, and close the screen only on a success reply.
 */
package com.edu.pub.teacher.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MyJsonUtils;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 学生评论界面
 */
public class MyStudentCommentActivity extends BaseAppCompatActivity implements View.OnClickListener {

	/**
	 * Bound by the generated ViewInjector, not by findViewById; these fields must stay non-private
	 * so that class can assign them.
	 */
	@InjectView(R.id.mystudentcomment_activity_editText)
	protected EditText content;

	@InjectView(R.id.mystudentcomment_activity_submit)
	protected Button submitBT;

	@InjectView(R.id.mystudentcomment_activity_ratingBar)
	protected RatingBar mRatingBar;

	// 学生ID
	private String studentid = "";

	// 学生姓名
	private String studentname = "";

	// 班级名称
	private String classname = "";

	// 是否是班级管理员
	private boolean IS_MANAGE = true;

	@InjectView(R.id.mystudentitemactivity_ratingBar_xx)
	protected RatingBar ratingBar_xx;

	@InjectView(R.id.mystudentitemactivity_ratingBar_ld)
	protected RatingBar ratingBar_ld;

	@InjectView(R.id.mystudentitemactivity_ratingBar_wm)
	protected RatingBar ratingBar_wm;

	@InjectView(R.id.mystudentitemactivity_ratingBar_ty)
	protected RatingBar ratingBar_ty;

	@InjectView(R.id.mystudentitemactivity_ratingBar_ys)
	protected RatingBar ratingBar_ys;

	@InjectView(R.id.mystudentitemactivity_ratingBar_cx)
	protected RatingBar ratingBar_cx;

	/**
	 * Preference helper created in init on ConfigUtils.appSharePreferenceName. It is a separate
	 * instance from the helper MyApplication returns from getSpUtil, which supplies the uid, the
	 * school id and the managed class.
	 */
	private SharePreferenceUtil sp;

	/**
	 * One progress dialog shared by both send methods; each shows it before posting and cancels it
	 * when the reply arrives.
	 */
	private ProgressDialog mDialog;

	@Override
	public int setLayoutView() {
		return R.layout.mystudentcomment_activity;
	}

	@Override
	protected void initToolbar() {
		setToolText("学生评论", false, null);
	}

	@Override
	public void init() {
		sp = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
		// 接收传过来的学生数据
		if (getIntent().getStringExtra("name") != null) {
			titleText.setText(getIntent().getStringExtra("name"));
			studentid = getIntent().getStringExtra("uid");
			classname = getIntent().getStringExtra("classname");
		} else {
			ToastUtils.showShort(this, "获取学生信息失败！");
			finish();
		}

		String manageClassName = MyApplication.getInstance().getSpUtil().getClassmanageName();
		String name = sp.getClassname();
		// The six category bars show only when the passed class is the class this teacher manages.
		// Otherwise they are hidden and only the single bar's rating is sent.
		// getClassmanageName() must not return null, because isEmpty() is called on it.
		if (!manageClassName.isEmpty() && classname.equals(manageClassName)) {
			IS_MANAGE = true;
			findViewById(R.id.mystudentcomment_activity_ratingBar_layout)
					.setVisibility(View.VISIBLE);
		} else {
			IS_MANAGE = false;
			findViewById(R.id.mystudentcomment_activity_ratingBar_layout)
					.setVisibility(View.GONE);
		}

		// Each category bar gets its own ratingBarChangeListen instance, which writes the reported
		// rating back onto the bar that fired; the overall bar uses the shared
		// ratingBarChangeListener field instead.
		ratingBar_xx.setOnRatingBarChangeListener(new ratingBarChangeListen());
		ratingBar_ld.setOnRatingBarChangeListener(new ratingBarChangeListen());
		ratingBar_wm.setOnRatingBarChangeListener(new ratingBarChangeListen());
		ratingBar_ty.setOnRatingBarChangeListener(new ratingBarChangeListen());
		ratingBar_ys.setOnRatingBarChangeListener(new ratingBarChangeListen());
		ratingBar_cx.setOnRatingBarChangeListener(new ratingBarChangeListen());
		mRatingBar.setOnRatingBarChangeListener(ratingBarChangeListener);
		submitBT.setOnClickListener(this);

		// Created once here, so the send methods can test isShowing before showing it.
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在提交，请稍候！");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mystudentcomment_activity_submit:

				// Only an empty field is refused here; the text is trimmed later, when the request
				// is built.
				if (content.getText().length() == 0) {
					ToastUtils.showShort(this, "请添加文字评论信息！");
				} else {
					String message;
					if (IS_MANAGE) {
						// getRating returns a float, so each count prints with a decimal: a bar at
						// 4 stars shows as 学习星4.0颗, and one at three and a half shows as 学习星3.5颗.
						message = "你要提交的评价为：\n "
								+ "学习星"
								+ ratingBar_xx.getRating()
								+ "颗\n 劳动星"
								+ ratingBar_ld.getRating()
								+ "颗\n 文明星"
								+ ratingBar_wm.getRating()
								+ "颗\n 体育星"
								+ ratingBar_ty.getRating()
								+ "颗\n 艺术星"
								+ ratingBar_ys.getRating()
								+ "颗\n 诚信星"
								+ ratingBar_cx.getRating()
								+ "颗\n 表现星"
								+ mRatingBar.getRating()
								+ "颗\n"
								+ "评论信息为："
								+ content.getText().toString();
					} else {
						message = "你要提交的评价为：\n "
								+ "星星" + mRatingBar.getRating() + "颗\n"
								+ "评论信息为：" + content.getText().toString();
					}
					// Nothing is sent until 确定 is pressed; 取消 has a null listener and only
					// dismisses the dialog.
					new AlertDialog.Builder(this)
							.setTitle("提交")
							.setMessage(message)
							.setNegativeButton("取消", null)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

											if (IS_MANAGE) {
												sendMessage();
											} else {
												sendPingJiaMessage();
											}
										}
									}).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 提交普通班级评论（非班级管理员）
	 */
	private void sendPingJiaMessage() {
		// With no connection the method returns silently: no dialog, no toast, and the activity
		// stays open.
		if (NetUtil.isNetConnected(this)) {
			if (!mDialog.isShowing()) {
				mDialog.show();
			}

			// The rating and comment are copied into finals on the UI thread, so doInBackground
			// never touches the views.
			final float ratinFloat = mRatingBar.getRating();
			final String comment = content.getText().toString().trim();
			new AsyncTask<Object, Object, String>() {

				@Override
				protected String doInBackground(Object... params) {
					String url = ConfigUtils.baseurl
							+ "index.php?d=android&c=star&m=evaluate_save";
					RequestParams requestParams = new RequestParams();
					// Sends only the overall rating, as star, with no category fields, although it
					// posts to the same URL as sendMessage.
					requestParams.addBodyParameter("studentid", studentid);
					requestParams.addBodyParameter("classname", classname);
					requestParams.addBodyParameter("schoolid",
							MyApplication.getInstance().getSpUtil().getSchoolID());
					requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
					requestParams.addBodyParameter("star", String.valueOf(ratinFloat));
					requestParams.addBodyParameter("title", comment);
					return HttpsUtils.httpPost(url, requestParams);
				}

				@Override
				protected void onPostExecute(String result) {
					mDialog.cancel();
					// On success a toast is shown and the screen finishes; on failure it stays
					// open with its input, so the user can submit again.
					if (MyJsonUtils.isPostSuccess(result)) {
						ToastUtils.showShort(MyStudentCommentActivity.this, "发送成功！");
						finish();
					} else {
						ToastUtils.showShort(MyStudentCommentActivity.this, "发送失败！");
					}
				}
			}.execute();

		}
	}

	/**
	 * 给班级管理（班主任）提交评价信息
	 */
	private void sendMessage() {

		if (NetUtil.isNetConnected(this)) {
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
			// The uid and school id are read from the application's preferences before the task
			// starts, together with all seven ratings and the trimmed comment.
			final String uid = MyApplication.getInstance().getSpUtil().getUid();
			final String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
			final float ratingBar_xxF = ratingBar_xx.getRating();
			final float ratingBar_ldF = ratingBar_ld.getRating();
			final float ratingBar_wmF = ratingBar_wm.getRating();
			final float ratingBar_tyF = ratingBar_ty.getRating();
			final float ratingBar_ysF = ratingBar_ys.getRating();
			final float ratingBar_cxF = ratingBar_cx.getRating();
			final float ratinFloat = mRatingBar.getRating();
			final String comment = content.getText().toString().trim();
			new AsyncTask<Object, Object, String>() {

				@Override
				protected String doInBackground(Object... params) {
					String url = ConfigUtils.baseurl
							+ "index.php?d=android&c=star&m=evaluate_save";
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("studentid", studentid);
					requestParams.addBodyParameter("classname", classname);
					requestParams.addBodyParameter("schoolid", schoolID);
					// Each category goes in its own field; for example, a 学习 bar at 3 stars sends
					// xuexi=3.0, while the overall bar is still sent as star.
					requestParams.addBodyParameter("xuexi", String.valueOf(ratingBar_xxF));
					requestParams.addBodyParameter("laodong", String.valueOf(ratingBar_ldF));
					requestParams.addBodyParameter("wenming", String.valueOf(ratingBar_wmF));
					requestParams.addBodyParameter("tiyu", String.valueOf(ratingBar_tyF));
					requestParams.addBodyParameter("yishu", String.valueOf(ratingBar_ysF));
					requestParams.addBodyParameter("chengxin", String.valueOf(ratingBar_cxF));
					requestParams.addBodyParameter("uid", uid);
					requestParams.addBodyParameter("star", String.valueOf(ratinFloat));
					requestParams.addBodyParameter("title", comment);
					return HttpsUtils.httpPost(url, requestParams);
				}

				@Override
				protected void onPostExecute(String result) {
					mDialog.cancel();
					// The raw reply is logged before it is checked, so a failed post can be
					// inspected in the log.
					LogHelper.e(result);
					if (MyJsonUtils.isPostSuccess(result)) {
						ToastUtils.showShort(MyStudentCommentActivity.this, "发送成功！");
						finish();
					} else {
						ToastUtils.showShort(MyStudentCommentActivity.this, "发送失败！");
					}
				}
			}.execute();

		}
	}

	/**
	 * Listener given to each of the six category bars; it sets the bar to the rating the callback
	 * reports and ignores fromUser.
	 */
	private class ratingBarChangeListen implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
									boolean fromUser) {
			ratingBar.setRating(rating);
		}

	}

	/**
	 * 给每个星星设置评分事件
	 */
	private RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
									boolean fromUser) {
			// init gives this listener only to mRatingBar, so only the last branch runs there.
			// Every branch does the same thing: it writes the rating back onto the bar that fired.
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
			} else if (ratingBar == mRatingBar) {
				ratingBar.setRating(rating);
			}
		}

	};

}
