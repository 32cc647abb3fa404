/*
 * Uploads an error report, passed to the service as the "info" string extra, to the server's error
 * endpoint. onStartCommand checks for the extra and hands it to postStat. postStat returns early
 * when there is no network. Otherwise it puts the app version, package name, OS release, device
 * model and brand in front of the message and posts the result as a form body from an AsyncTask.
 * The service accepts no binding, and the server's reply is discarded.
 */
package com.edu.pub.teacher.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.lidroid.xutils.http.RequestParams;

public class ExceptionInfoService extends Service {

	/**
	 * Rebuilt on each postStat call and read later by the background task, so it holds the text
	 * from the most recent call.
	 */
	private String info_phone = "";
	private Intent intent;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null && intent.getStringExtra("info") != null) {
			postStat(intent.getStringExtra("info"));
		} else {
			LogHelper.e("信息提交不成功");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void postStat(final String errorMsg) {
		if (!NetUtil.isNetConnected(this)) {
			return;
		} else {
			if (errorMsg == null) {
				return;
			} else {
				info_phone = "";
				PackageInfo pinfo = MyApplication.getInstance().getPackageInfo();
				// The device part ends with a newline, so the error message that follows it in the
				// title starts on its own line.
				info_phone += "  OSVersion:" + Build.VERSION.RELEASE + "  PhoneModel:" + Build.MODEL
						+ "  PhoneBrand:" + Build.BRAND + "\n";
				// Version and package go in front, giving "version:<versionName>|<packageName>
				// OSVersion:..."; they are left out when no package info is available.
				if (pinfo != null) {
					info_phone = "version:" + pinfo.versionName + "|" + pinfo.packageName
							+ info_phone;
				}
				new AsyncTask<Object, Object, String>() {

					@Override
					protected String doInBackground(Object... params) {
						String url = ConfigUtils.baseurl
								+ "index.php?d=android&c=api&m=error_save";
						RequestParams requestParams = new RequestParams();
						// Category is fixed at "2" and uid comes from stored preferences; the
						// title field carries the whole report text.
						requestParams.addBodyParameter("catid", "2");
						requestParams.addBodyParameter("uid", MyApplication.getInstance()
								.getSpUtil().getUid());
						requestParams.addBodyParameter("title", info_phone + errorMsg);
						// The blocking network call runs here, off the main thread; its result
						// reaches onPostExecute, which does nothing with it.
						return HttpsUtils.httpPost(url, requestParams);
					}

					@Override
					protected void onPostExecute(String result) {

					}
				}.execute();
			}
		}
	}

}
