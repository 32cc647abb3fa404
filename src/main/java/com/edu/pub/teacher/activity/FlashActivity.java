/*
 * Splash screen that shows the app version, makes sure the SD-card folder exists, and sends each
 * launch to login or the main tabs. onCreate sets up the dialog, version label and folder. Each
 * onResume rebuilds the preferences helper and starts a 3-second fade. When the fade starts, the
 * code posts a status call. If the saved-password flag is off, it opens login at once. If the flag
 * is on, it registers both push services and asks the server for the account's status, and that
 * status decides the next screen. Status "1" first fetches the user detail into preferences, with
 * a progress dialog showing.
 */
package com.edu.pub.teacher.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.service.XGRegisterService;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.JPushUtils;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.edu.pub.teacher.utils.XGPushUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * 启动界面
 */
public class FlashActivity extends BaseActivity {
    /**
     * Created in initdata; it is only shown while getUserInfo's detail request runs, and dismissed
     * when that request returns.
     */
    private ProgressDialog mDialog;
    private Intent intent;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Filled only after a detail fetch that has a non-empty manage_class; className takes the
     * first entry.
     */
    private String[] classNamesgroup;
    private String className;

    /**
     * Passed to both registerPush overloads in initXGPush. On success it sets the app tag. On
     * failure it starts XGRegisterService and shows a toast.
     */
    private XGIOperateCallback mXgiOperateCallback = new XGIOperateCallback() {
        @Override
        public void onSuccess(Object data, int flag) {
            XGPushUtils.setAppTag(AppData.getContext());
        }

        @Override
        public void onFail(Object data, int errCode, String msg) {
            // Any exception from starting the service or showing the toast is printed and
            // swallowed, so a failed registration never crashes the splash.
            try {
                Intent intent = new Intent(AppData.getContext(), XGRegisterService.class);
                AppData.getContext().startService(intent);
                ToastUtils.showShort(AppData.getContext(), "服务注册失败,请稍候重新启动应用！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the splash layout is drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flash);
        // initdata looks up flash_version, so it must run after setContentView.
        initdata();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("teacher");
        MobclickAgent.onResume(this);

        // Built here, before the listener below reads the saved-password flag and uid.
        sharePreferenceUtil = new SharePreferenceUtil(FlashActivity.this, ConfigUtils.appSharePreferenceName);
        RelativeLayout startLayout = (RelativeLayout) findViewById(R.id.appstart);
        // The fade runs from 0.9 to 1.0 alpha over 3000 ms. Routing happens in onAnimationStart,
        // not onAnimationEnd, so the fade does not delay navigation.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.9f, 1.0f);
        alphaAnimation.setDuration(3000);

        startLayout.startAnimation(alphaAnimation);
        // The listener is attached after startAnimation. It still gets the start callback because
        // the animation only begins on the next draw pass.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The status post runs on every launch, whatever the saved-password flag says.
                HttpManage.postStatus();
                //判断是否记住密码
                if (sharePreferenceUtil.getSavePassword()) {
                    //初始化推送服务
                    initXGPush();
                    //初始化极光推送
                    JPushUtils.register();
                    // Navigation continues asynchronously inside checkUserInfo; this method
                    // returns at once.
                    checkUserInfo();
                } else {
                    // finish() drops the splash from the back stack, so Back from login does not
                    // return here.
                    intent = new Intent(FlashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("teacher");
        MobclickAgent.onPause(this);
    }

    /**
     * Turns on the analytics debug mode and turns off automatic activity-duration tracking. That
     * matches the manual onPageStart/onPageEnd pair in onResume and onPause.
     */
    private void mobclickCount() {
        //设置后台统计
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Chooses main tabs when the saved-password flag is set and login otherwise, then finishes the
     * splash.
     */
    public void redirct() {
        if (sharePreferenceUtil.getSavePassword()) {
            intent = new Intent(FlashActivity.this, MainTabActivity.class);
        } else {
            intent = new Intent(FlashActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private void initdata() {
        // The dialog is created once. Its message is set here, so getUserInfo's own null branch is
        // only a fallback.
        if (mDialog == null) {
            mDialog = new ProgressDialog(FlashActivity.this);
        }
        mDialog.setMessage("您的信息更改，正在获取请稍候...");
        TextView textView = (TextView) findViewById(R.id.flash_version);
        // Shows "V" plus the package versionName; for example, a versionName of 2.1 displays as
        // "V2.1".
        textView.setText("V" + MyApplication.getInstance().getPackageInfo().versionName);
        // mkdirs creates the configured SD-card folder along with any missing parent folders.
        File file = new File(ConfigUtils.SDcardPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    /**
     * 获取认证状态
     */
    private void checkUserInfo() {
        // When offline, the status check is skipped and the app opens the main tabs using whatever
        // is already stored in preferences.
        if (!NetUtil.isNetConnected(FlashActivity.this)) {
            Intent intent = new Intent(FlashActivity.this, MainTabActivity.class);
            startActivity(intent);
            finish();
        } else {
            new AsyncTask<Void, Void, Map<String, String>>() {
                @Override
                protected Map<String, String> doInBackground(Void... arg0) {
                    // The uid stored at login is appended to the status query.
                    String checkStatusUrl = ConfigUtils.baseurl + "index.php?d=android&c=member&m=check_status&uid=" + sharePreferenceUtil.getUid();
                    return Common.getMapContent(checkStatusUrl);
                }

                @Override
                protected void onPostExecute(Map<String, String> result) {
                    super.onPostExecute(result);
                    String checkStatus;
                    // A null result still leads to the main tabs, after a network-error toast,
                    // rather than to login.
                    if (result == null) {
                        ToastUtils.showShort(FlashActivity.this, "网络错误，请稍候重启应用！");
                        intent = new Intent(FlashActivity.this, MainTabActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // A reply without "status" becomes "-1", which falls through to the last
                        // else and opens the main tabs.
                        if (result.containsKey("status")) {
                            checkStatus = result.get("status");
                        } else {
                            checkStatus = "-1";
                        }
                        // Only "1" and "2" leave the default path. "1" refreshes the user detail
                        // first, and "2" sends the user to login. "0" and every other value open
                        // the main tabs.
                        if (checkStatus.equals("0")) {
                            intent = new Intent(FlashActivity.this, MainTabActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (checkStatus.equals("1")) {
                            getUserInfo();
                        } else if (checkStatus.equals("2")) {
                            // Clearing the flag before leaving means later launches go straight to
                            // login from onResume's listener.
                            sharePreferenceUtil.setSavePassword(false);
                            ToastUtils.showShort(FlashActivity.this, "信息失效，请重新登陆！");
                            intent = new Intent(FlashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            intent = new Intent(FlashActivity.this, MainTabActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(FlashActivity.this);
            mDialog.setMessage("您的信息更改，正在获取请稍候...");
        }
        // Shown before the request starts; onPostExecute dismisses it before it looks at the
        // result.
        mDialog.show();
        new AsyncTask<Void, Void, Map<String, String>>() {
            @Override
            protected Map<String, String> doInBackground(Void... arg0) {
                String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=detail&uid=" + sharePreferenceUtil.getUid();
                return Common.getMapContent(url);
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                if (result != null && !result.equals("")) {
                    // A reply with error_code, or one without id, counts as a failed fetch and
                    // sends the user back to login.
                    if (result.containsKey("error_code")) {
                        ToastUtils.showShort(FlashActivity.this, "获取信息失败，请重新登陆！");
                        intent = new Intent(FlashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (!result.containsKey("id")) {
                        ToastUtils.showShort(FlashActivity.this, "获取信息失败，请重新登陆！");
                        intent = new Intent(FlashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        //保存身份信息
                        sharePreferenceUtil.setSchoolID(result.get("schoolid"));
                        sharePreferenceUtil.setSchoolName(result.get("schoolname"));
                        sharePreferenceUtil.setClassmanageNameID(result.get("manage_class"));
                        sharePreferenceUtil.setClassmanageName(result.get("manage_class_name"));
                        // The class tag joins the school and the managed class with an underscore;
                        // for example, schoolid "12" and manage_class "305" give "12_305".
                        sharePreferenceUtil.setClassTag(result.get("schoolid") + "_" + result.get("manage_class"));
                        sharePreferenceUtil.setUid(result.get("id"));
                        sharePreferenceUtil.setUserName(result.get("username"));
                        sharePreferenceUtil.setNick(result.get("nickname"));
                        sharePreferenceUtil.setTrueName(result.get("truename"));
                        sharePreferenceUtil.setHeadIcon(result.get("thumb"));
                        sharePreferenceUtil.setPhone(result.get("tel"));
                        String manage_class = result.get("manage_class");
                        // With a managed class, the ID and name lists are the managed values plus
                        // the taught values, joined by a comma; for example, "305" and "306,307"
                        // give "305,306,307". The default class name is then the first entry that
                        // StringUtils.getStringList yields for the stored name list.
                        if (manage_class != null && !manage_class.equals("")) {
                            sharePreferenceUtil.setClassLisNameID(result.get("manage_class") + "," + result.get("teach_class"));
                            sharePreferenceUtil.setClassLisName(result.get("manage_class_name") + "," + result.get("teach_class_name"));
                            //获取班级名字
                            String classListName = sharePreferenceUtil.getClassListName();
                            Set<String> classNames = StringUtils.getStringList(classListName);
                            classNamesgroup = classNames.toArray(new String[classNames.size()]);
                            className = classNamesgroup[0];
                            //保存默认班级名称
                            sharePreferenceUtil.setClassname(className);
                        } else {
                            // Without a managed class, only the taught classes are stored, and the
                            // default class name is not updated.
                            sharePreferenceUtil.setClassLisNameID(result.get("teach_class"));
                            sharePreferenceUtil.setClassLisName(result.get("teach_class_name"));
                        }
                        // The main tabs open only after every field above has been written.
                        intent = new Intent(FlashActivity.this, MainTabActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A null reply is treated like an error reply and leads to login.
                    ToastUtils.showShort(FlashActivity.this, "获取信息失败，请重新登陆");
                    intent = new Intent(FlashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }.execute();
    }

    private void initXGPush() {
        // Reloads the preferences helper before it reads the uid.
        sharePreferenceUtil = new SharePreferenceUtil(FlashActivity.this, ConfigUtils.appSharePreferenceName);
        XGPushConfig.enableDebug(this, false);
        // An empty uid registers the device without an account. Otherwise the stored uid is passed
        // as the account. Both paths report to mXgiOperateCallback.
        if (sharePreferenceUtil.getUid().isEmpty()) {
            XGPushManager.registerPush(getApplicationContext(), mXgiOperateCallback);
        } else {
            sharePreferenceUtil.getUid();
            XGPushManager.registerPush(getApplicationContext(), sharePreferenceUtil.getUid(), mXgiOperateCallback);
        }
    }
}
