/*
 * Shows an about screen with the installed app version and four tappable rows: a version check, a
 * function-introduction page, a help page and a contact dialog. The base activity gets the layout
 * id from setLayoutView and the toolbar title from initToolbar. init then binds the views and
 * registers this activity as the click listener for each row, and onClick dispatches on the
 * clicked view's id.
 */
package com.edu.pub.teacher.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.presenter.VersionPresenter;

public class AboutActivity extends BaseAppCompatActivity implements View.OnClickListener
{
	private TextView version;
	private TextView serverVersion;
	@Override
	public int setLayoutView() {
		return R.layout.aboutactivity;
	}
	@Override
	protected void initToolbar() {
		setToolText("关于", false, null);
	}
	@Override
	public void init() {
		version = (TextView) findViewById(R.id.about_version);
		String verString = MyApplication.getInstance().getPackageInfo().versionName;
		// versionName can be null, in which case the label keeps the text from the layout;
		// otherwise the name is shown with a "V" prefix.
		if(verString!=null){
			version.setText("V"+verString);
		}
		serverVersion = (TextView) findViewById(R.id.about_server_version_tt);
		findViewById(R.id.about_version_update).setOnClickListener(this);
		findViewById(R.id.about_function).setOnClickListener(this);
		findViewById(R.id.about_help).setOnClickListener(this);
		findViewById(R.id.about_relation).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_version_update:
			// 获取最新版本号，服务器的版本号
			VersionPresenter presenter = new VersionPresenter(this);
			presenter.checkVersion(version);
			break;
		case R.id.about_relation:
			alert();
			break;
		case R.id.about_help:
			IntentUtils.startActivity(this, HelpSendActivity.class);
			break;
		case R.id.about_function:
			IntentUtils.startActivity(this, AppFunctionActivity.class);
			break;
		}
	}
	/**
	 * Builds an info dialog whose only button closes it, because a null listener just dismisses
	 * the dialog.
	 */
	public void alert(){
		AlertDialog.Builder bulider = new AlertDialog.Builder(this) ;
		bulider.setIcon(android.R.drawable.ic_dialog_info);
		bulider.setTitle("联系我们");
		bulider.setMessage("电话：000-5550100\n"+
				"网址：www.contact.example\n"+
				"客服工作时间：周一至周五（法定节假日除外\n"+
				"上午09:00-12:00\n"+
				"下午14:30-17:30");
		bulider.setNegativeButton("取消", null);
		bulider.create().show();
	}
}
