/*
 * Checks the server for a newer app version, offers to download the installer and hands it to the
 * system package installer. Both check methods call HttpManage.checkVersion on a background
 * AsyncTask, parse the reply into a key/value map and compare its version with the installed
 * versionName. A non-empty maintenance text shows a plain notice instead of an update offer.
 * Accepting the offer either reuses a verified installer already on storage or calls download,
 * which streams the file and reports progress through sendMsg to the handler field; the handler
 * redraws a single notification with id 1. The static isDown flag, shared by all instances, blocks
 * a second download while one runs.
 */
package com.edu.pub.teacher.presenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.NotificationCompat;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.FileUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.Header;

public class VersionPresenter {
	private Context mContext;
	/**
	 * Set when download starts and cleared in both its success and failure callbacks. Because it
	 * is static, every instance sees it, so a second presenter cannot start a parallel download.
	 */
	private static boolean isDown = false;
	private NotificationManager mNotificationManager;
	/**
	 * Created by notice and reused by the handler callback, so notice must run before any sendMsg;
	 * download calls it before the request starts.
	 */
	private NotificationCompat.Builder builder;
	private final int UPDATE_FLAG = 0x01;
	private final int FINISH_FLAG = 0x02;
	private final int ERROR_FLAG = 0x03;
	/**
	 * Last percentage sent to the notification. onProgress only sends a new value when it is at
	 * least two points above this one, which throttles the updates.
	 */
	private int progress = 0;
	public VersionPresenter(Context context){
		mContext = context;
	}
	/**
	 * Variant that stays silent when the app is up to date. A server isneed value of "1" turns the
	 * decline button into a forced-exit prompt.
	 */
	public void checkVersion2(){
		// check net
		boolean check = NetUtil.isNetConnected(mContext);
		// With no connection the check is skipped and no message is shown.
		if (!check) {
			return ;
		}
		new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... params) {				
				return HttpManage.checkVersion();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A null or empty reply counts as a network error, and so does an empty parsed
				// map, which has its own toast.
				if(result!=null&&!result.equals("")){
					Map<String, String> map = Common.str2mapstr(result);
					if (map.isEmpty()) {
						ToastUtils.showShort(mContext, "网络错误 ,无法检查更新！");
						return ;
					}
					// 当前版本号
					String version = MyApplication.getInstance().getPackageInfo().versionName;
					// 新版本
					String versionName = "";
					if(map.containsKey("version")){
						versionName = map.get("version");
					}
					// Defaults to "0", so a reply without isneed is treated as an optional update.
					String isneed = "0";
					if(map.containsKey("isneed")){
						isneed = map.get("isneed");
					}
					String maintenance = "";
					if(map.containsKey("maintenance")){
						maintenance = map.get("maintenance");
					}
					// Any difference triggers the prompt, not only a higher number: server "1.0"
					// against installed "1.1" still offers an update. A reply without a version
					// leaves an empty string, which also differs from the installed name.
					if (!versionName.equals(version)) {					
						// check update	
						if(!maintenance.equals("")){
							// A maintenance text replaces the update offer with a notice that has
							// no buttons, so no download can start from it.
							AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
							builder1.setTitle("更新提示");
							builder1.setMessage(maintenance);
							builder1.show();												
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle("易家易校有新的版本啦,V"+versionName);
							builder.setMessage(map.get("message"));
							// Copied into a final local so the click listener can read it.
							final String newVersion = versionName;
							builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								    //check SD card 
									boolean isEnough = FileUtils.isSKCardSpaceEnough();
									// The code goes on only when external storage has enough
									// space. The cache directory is created before checkAPK
									// decides between downloading and reusing the saved file.
									if(isEnough){
										File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + ConfigUtils.cachePath);
										if (!dir.exists()) {
											dir.mkdirs();
										}
										// checkAPK returns true when a fresh download is needed.
										// False means a saved installer of this exact version with
										// a matching signature already exists.
										if (checkAPK(newVersion)) {
											// download
											if (checkDown()) {
												// Reached only when isDown is clear; a tap during a
												// running download falls to the else branch and only
												// shows a toast.
												ToastUtils.showShort(mContext, "开始下载新版本安装包");
												download();
											}else{
												ToastUtils.showShort(mContext, "文件正在下载中...");
											}
										}else{
											ToastUtils.showShort(mContext, "文件已经下载");
											// The Handler binds to the looper of the current
											// thread, the UI thread in this click callback, and
											// opens the saved installer after 500 ms.
											Handler handler = new Handler();
											handler.postDelayed(new Runnable() {
												public void run() {
													File savefile = new File(ConfigUtils.SDcardPath,
															ConfigUtils.apkName);
													openInstallFile(savefile);
												}
											}, 500);
										}
									}else{
										ToastUtils.showShort(mContext, "内存卡不可用或者空间不足...请检查后再进行下载！");
									}
								}
							});
							final String needUpdate = isneed;
							builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int arg1) {
									// With isneed "1", declining leads to show, whose only button
									// exits the app; otherwise the dialog is just dismissed.
									if(needUpdate.equals("1")){
										show();
									}else{
										dialog.dismiss();
									}
									
								}
							});
							// Not cancelable, so pressing back or tapping outside cannot dismiss
							// the offer without choosing a button.
							builder.setCancelable(false);
							builder.show();
						}
					}
				}else{
					ToastUtils.showShort(mContext, "网络错误,请稍候尝试!");
				}
			}

		}.execute();
	}
	/**
	 * Same check as checkVersion2, but it ignores isneed, its decline button only closes the
	 * dialog, and it reports an up-to-date version with a toast.
	 */
	public void checkVersion(final TextView versionText) {
		// check net
		boolean check = NetUtil.isNetConnected(mContext);
		if (!check) {
			return ;
		}
		new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... params) {				
				return HttpManage.checkVersion();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(result!=null&&!result.equals("")){
					Map<String, String> map = Common.str2mapstr(result);
					if (map.isEmpty()) {
						ToastUtils.showShort(mContext, "网络错误 ,无法检查更新！");
						return ;
					}
					// 当前版本号
					String version = MyApplication.getInstance().getPackageInfo().versionName;
					// 新版本
					String versionName = "";
					if(map.containsKey("version")){
						versionName = map.get("version");
					}
					String maintenance = "";
					if(map.containsKey("maintenance")){
						maintenance = map.get("maintenance");
					}
					if (!versionName.equals(version)) {	
						if(!maintenance.equals("")){
							AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
							builder1.setTitle("更新提示");
							builder1.setMessage(maintenance);
							builder1.show();
						}else{
							// check update
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle("易家易校有新的版本啦,V" + versionName);
							builder.setMessage(map.get("message"));
							final String newVersion = versionName;
							builder.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener() {

						    @Override
							public void onClick(DialogInterface dialog, int which) {
						    	//check SD card
						    	boolean isEnough = FileUtils.isSKCardSpaceEnough();
								if(isEnough){
									File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + ConfigUtils.cachePath);
									if (!dir.exists()) {
										dir.mkdirs();
									}
									if (checkAPK(newVersion)) {
										// download
										if (checkDown()) {
											ToastUtils.showShort(mContext, "开始下载新版本安装包");
											download();
										}else{
											ToastUtils.showShort(mContext, "文件正在下载中...");
										}
									}else{
										ToastUtils.showShort(mContext, "文件已经下载");
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											public void run() {
												File savefile = new File(ConfigUtils.SDcardPath,
														ConfigUtils.apkName);
												openInstallFile(savefile);
											}
										}, 500);
									}
								}else{
									ToastUtils.showShort(mContext, "内存卡不可用或者空间不足...请检查后再进行下载！");
								}
								
							}
						});
					builder.setNegativeButton("暂不更新",null);
					builder.show();
					}
				}else{
					// Reached when the server version equals the installed one.
					ToastUtils.showShort(mContext, "已经是最新版本啦");
				}
				}else{
					ToastUtils.showShort(mContext, "网络错误,请稍候尝试!");
				}
			}

		}.execute();

	}

	/**
	 * True when no download is running; it reads the static isDown, which all instances share.
	 */
	private boolean checkDown() {
		if (isDown) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Marks a download as running, shows the progress notification, then streams the installer to
	 * the fixed ConfigUtils path. checkAPK and the delayed install read that same path. Each
	 * callback clears isDown, so a failure allows another attempt.
	 */
	public void download() {
		isDown = true;
		String apkUrl = ConfigUtils.baseurl+"index.php?d=android&c=version&m=teacher_apk";
		AsyncHttpClient httpClient = new AsyncHttpClient();
		File savefile = new File(ConfigUtils.SDcardPath, ConfigUtils.apkName);
		notice();
		httpClient.get(apkUrl, new FileAsyncHttpResponseHandler(savefile) {

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2,
					File arg3) {
				LogHelper.i("down error");
				sendMsg(ERROR_FLAG,0);
				isDown = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				LogHelper.i("down success");
				// Completion is reported as 100 before the installer is verified and opened.
				sendMsg(FINISH_FLAG,100);
				openInstallFile(file);
				isDown = false;
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Long arithmetic truncates before the double is formed: 512 of 2048 bytes gives
				// 100*512/2048 = 25. With progress at 23, the value 25 is sent but 24 would not
				// be.
				double x = 100L * bytesWritten / totalSize;
				int pro = (int) x;
				if(pro > progress+1){
					progress = pro;
					LogHelper.i("now:"+bytesWritten+", total:" + totalSize+" : "+progress);
					sendMsg(UPDATE_FLAG,progress);
				}
			}

		});
	}
	/**
	 * Sets up the manager and builder that handleMessage later reuses, and posts notification id 1
	 * at 0 of 100.
	 */
	private void notice(){
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(mContext);
		builder.setSmallIcon(R.drawable.logo);
		builder.setContentTitle("正在下载更新...");
		builder.setProgress(100, 0, false);
		mNotificationManager.notify(1, builder.build());
	}
	/**
	 * Packs the flag into what and the percentage into arg1 for the handler field.
	 */
	private void sendMsg(int flag,int p) {
		Message message = new Message();
		message.arg1 = p;
		message.what = flag;
		handler.sendMessage(message);
	}
	/**
	 * Created with the instance, so it runs on the looper of the thread that constructed the
	 * presenter. Each message rebuilds notification id 1 and replaces the previous one. Progress
	 * updates are non-clearable; finish and error auto-cancel and play the default sound.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Fallback for an unknown what: the builder's current state is posted unchanged.
			Notification notification = builder.build();
			if(msg.what==UPDATE_FLAG){
				int p = msg.arg1;
				builder.setContentText(p+"%");
				builder.setProgress(100, p, false);
				notification = builder.build();
				notification.flags = Notification.FLAG_NO_CLEAR; 
			}else if(msg.what==FINISH_FLAG){
				// default down finish
				int p = msg.arg1;
				builder.setContentTitle("易家易校下载完成!");
				builder.setContentText(p + "%");
				builder.setProgress(100, 100, false);
				notification = builder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;
			}else if(msg.what==ERROR_FLAG){
				builder.setContentTitle("易家易校下载更新失败！");
				notification = builder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;
			}
			mNotificationManager.notify(1, notification);
			return false;
		}
	});

	/**
	 * The installer is launched only when isSignedAsInstalled accepts the file. Otherwise the file
	 * is deleted, so the next checkAPK call finds no file and downloads again.
	 */
	private void openInstallFile(File file) {
		if (!isSignedAsInstalled(file)) {
			file.delete();
			ToastUtils.showShort(mContext, "安装包校验失败,请重新下载!");
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK lets the installer start from a Context that may not be an
		// Activity.
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);// 设置一个file数据
		mContext.startActivity(intent);
	}

	/**
	 * Returns true when a download is needed: no file, an archive the package manager cannot read,
	 * a different versionName, or a failed signature check. For example, a saved archive with
	 * versionName "2.1", server version "2.1" and a matching signature returns false and is
	 * reused.
	 */
	private boolean checkAPK(String version) {
		boolean isdown = true;
		File savefile = new File(ConfigUtils.SDcardPath, ConfigUtils.apkName);
		if (savefile.isFile()) {
			String apkPath = savefile.getAbsolutePath();
			PackageManager pm = mContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

			// an incomplete or broken file has no package info and is downloaded again
			String apkVersion = packageInfo == null ? null : packageInfo.versionName;
			if (apkVersion != null && apkVersion.equals(version) && isSignedAsInstalled(savefile)) {
				isdown = false;
			}
		}
		return isdown;
	}

	/**
	 * Accepts the archive only if it declares this app's package name and carries signatures.
	 * Arrays.equals then requires the same signatures, in the same order, as the installed
	 * package. A missing installed package also returns false.
	 */
	private boolean isSignedAsInstalled(File file) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Non-cancelable notice whose only button calls AppExit, so the user cannot continue without
	 * updating.
	 */
	private void show(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("好心提示");
		builder.setMessage("此版本必须更新后才能正常使用新功能，为了更好到体验，请重新开启更新！");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppManager.getAppManager().AppExit(mContext);
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
}
