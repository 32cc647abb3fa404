/*
 * Runs the teacher login screen: it checks the typed user name and password, posts them to the
 * check_login endpoint on a background thread, and on success stores the returned profile and
 * class lists in shared preferences before opening MainTabActivity. init wires the submit button
 * to onClick, which calls post, while the forget link is bound by the generated injector, which
 * calls forget. onResume refills the user name from the saved phone and clears the password each
 * time the screen comes back. onPostExecute runs on the main thread, dismisses the progress
 * dialog, and either shows an error toast or saves the data, registers for push, opens the tabs
 * and finishes this activity.
 */
package com.edu.pub.teacher.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.utils.AnimatorUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.edu.pub.teacher.utils.StringTools;
import com.edu.pub.teacher.utils.XGPushUtils;
import com.edu.pub.teacher.view.ResizeLayout;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.Map;

public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Built once per instance from ConfigUtils.baseurl; its query string selects the login check
     * that post sends to.
     */
    String url = ConfigUtils.baseurl+"index.php?d=android&c=member&m=check_login&catid=2";
    private String[] classNamesgroup;
    /**
     * Created lazily on the first post and reused; it cannot be cancelled by the user, so it stays
     * up until onPostExecute dismisses it.
     */
    private ProgressDialog loadingDialog = null;
    private SharePreferenceUtil sharePreferenceUtil;
    private Intent intent;
    @InjectView(R.id.login_username)
    EditText usernameEdit;
    @InjectView(R.id.login_password)
    EditText passwordEdit;
    @InjectView(R.id.login_remember)
    CheckBox remember;
    @InjectView(R.id.login_lay)
    ResizeLayout resizeLayout;
    @InjectView(R.id.login_logo_lay)
    RelativeLayout logoLay;
    @InjectView(R.id.login_content_lay)
    LinearLayout contentLay;
    /**
     * Tracks whether the keyboard is down so listenerKey runs each logo animation only on a real
     * show or hide change; it starts true, so the first onShow animates.
     */
    boolean isHidden = true;

    @Override
    public int setLayoutView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initToolbar() {
        setToolText("登  录", false, null);
        toolbar.setNavigationIcon(null);
    }

    @Override
    public void init() {
        sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
        // The submit button is wired by hand to this activity's onClick rather than through the
        // injector.
        findViewById(R.id.login_Submit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the phone saved by the last successful login and places it in the user name field;
        // the password is cleared on every resume, including after returning from ForgetActivity.
        sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
        String phone = sharePreferenceUtil.getPhone();
        if (phone != null)
            usernameEdit.setText(phone);
        passwordEdit.setText("");
    }

    void listenerKey() {
        resizeLayout.setKeyBoardListener(new ResizeLayout.OnKeyBoardShowListener() {
            @Override
            public void onShow() {
                // Each time the keyboard shows, the content area's layout height is set to 800
                // pixels, whether or not the animation below runs.
                ViewGroup.LayoutParams params = contentLay.getLayoutParams();
                params.height = 800;
                contentLay.setLayoutParams(params);
                LogHelper.w("onShow");
                if (isHidden) {
                    isHidden = false;
                    // Because of the isHidden check, repeated onShow callbacks move the logo up
                    // only once until onHidden moves it back.
                    AnimatorUtils.moveTop(logoLay, contentLay);
                }
            }

            @Override
            public void onHidden() {
                LogHelper.w("onHidden");
                if (!isHidden) {
                    isHidden = true;
                    AnimatorUtils.moveB(logoLay, contentLay);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled here; the forget link reaches forget through the
        // injector's own listener.
        switch (v.getId()) {
            case R.id.login_Submit:
                post();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.login_forget)
    protected void forget() {
        Intent intent = new Intent(mContext, ForgetActivity.class);
        startActivity(intent);
    }

    public void post() {
        // With no connection this returns before any check or dialog, and this method itself shows
        // no message.
        if (!NetUtil.isNetConnected(this)) {
            return;
        }
        if (usernameEdit.getText().length() == 0) {
            ToastUtils.showShort(this, "用户名不能为空！");
            return;
        }
        if (passwordEdit.getText().length() == 0) {
            ToastUtils.showShort(this, "密码不能为空！");
            return;
        }
        // The dialog is built once and kept, so later attempts only call show again.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getResources().getString(R.string.login_message));
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        // The values are read and trimmed on the main thread and captured as finals, so
        // doInBackground never touches the views.
        final String username = usernameEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        new AsyncTask<Object, String, String>() {

            protected String doInBackground(Object... params) {
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("username", username);
                requestParams.addBodyParameter("password", password);
                // HttpsUtils.login runs on the background thread, and its string result is handed
                // to onPostExecute.
                return HttpsUtils.login(url, requestParams);
            }

            @Override
            protected void onPostExecute(String result) {
                LogHelper.w(result);
                // Dismissed first, so every outcome below, error or success, hides the dialog.
                loadingDialog.dismiss();
                // Three failure cases end with a toast and leave the user on this screen: a null
                // or empty response, a response with an error_code key, and a response with no id
                // key.
                if (result == null || result.equals("")) {
                    ToastUtils.showShort(LoginActivity.this, "网络错误,请稍候尝试!");
                } else {
                    Map<String, String> map = Common.str2mapstr(result);
                    if (map.containsKey("error_code")) {
                        ToastUtils.showShort(LoginActivity.this, "用户名或密码错误！");
                    } else {
                        if (!map.containsKey("id")) {
                            ToastUtils.showShort(LoginActivity.this, "网络错误，请稍候再试！");
                            return;
                        }

                        //记录是否勾选了记住密码
                        if (remember.isChecked()) {
                            sharePreferenceUtil.setSavePassword(true);
                        } else {
                            sharePreferenceUtil.setSavePassword(false);
                        }

                        sharePreferenceUtil.setSchoolID(map.get("schoolid"));
                        sharePreferenceUtil.setSchoolName(map.get("schoolname"));
                        sharePreferenceUtil.setClassmanageNameID(map
                                .get("manage_class"));// 班主任id
                        sharePreferenceUtil.setClassmanageName(map
                                .get("manage_class_name"));// 班主任名字
                        sharePreferenceUtil.setUid(map.get("id"));// 用户id
                        sharePreferenceUtil.setUserName(map.get("username"));// 用户名
                        sharePreferenceUtil.setNick(map.get("nickname"));// 昵称
                        sharePreferenceUtil.setSign(map.get("sign"));// 艺术签名
                        sharePreferenceUtil.setTrueName(map.get("truename"));// 真实姓名
                        sharePreferenceUtil.setHeadIcon(map.get("thumb"));// 头像
                        // The class tag joins the school id and the head-teacher class id with an
                        // underscore; for example, school 3 and class 12 give 3_12.
                        sharePreferenceUtil.setClassTag(map.get("schoolid") + "_" + map.get("manage_class"));
                        sharePreferenceUtil.setPhone(map.get("tel"));
                        String classListNameID = "";
                        String classListName = "";
                        String manageClass = map.get("manage_class");
                        // A managed class is listed ahead of the taught classes: manage_class 12
                        // and teach_class 15,16 give 12,15,16 before StringTools.classList
                        // processes it, and with no managed class only the taught lists are used.
                        if (manageClass != null && !manageClass.isEmpty()) {
                            classListNameID = map.get("manage_class") + "," + map.get("teach_class");
                            classListName = map.get("manage_class_name") + "," + map.get("teach_class_name");
                        } else {
                            classListNameID = map.get("teach_class");
                            classListName = map.get("teach_class_name");
                        }
                        classListNameID = StringTools.classList(classListNameID);
                        classListName = StringTools.classList(classListName);

                        sharePreferenceUtil.setClassLisNameID(classListNameID);// 班级列表id
                        sharePreferenceUtil.setClassLisName(classListName);// 班级列表
                        // The first class is taken from the list as saved rather than from the
                        // local variable, and it becomes both the current and the chosen class
                        // name; when there is none, both are set to an empty string.
                        String savedClassListName = sharePreferenceUtil.getClassListName();
                        String name = StringTools.getFirstClass(savedClassListName);
                        if (name != null) {
                            sharePreferenceUtil.setClassname(name);
                            sharePreferenceUtil.setClassnameChoose(name);
                        } else {
                            sharePreferenceUtil.setClassname("");// 第一个班级名字
                            sharePreferenceUtil.setClassnameChoose("");
                        }

                        // Must follow setUid, because initXGPush reads the uid back from
                        // preferences to register the push account.
                        initXGPush();
                        HttpManage.postStatus();
                        intent = new Intent(LoginActivity.this, MainTabActivity.class);
                        startActivity(intent);
                        // finish removes the login screen, so Back from the main tabs does not
                        // return here.
                        finish();
                        super.onPostExecute(result);

                    }
                }


            }

        }.execute();


    }

    /**
     * 信鸽推送初始化
     */
    private void initXGPush() {
        sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
        XGPushConfig.enableDebug(this, false);
        XGIOperateCallback mIoperateCallback = new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                XGPushUtils.setAppTag(getApplicationContext());
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        };
        String uid = sharePreferenceUtil.getUid();
        // The stored user id is passed as the push account. On success the callback sets the app's
        // push tags through XGPushUtils, and onFail does nothing, so a failed registration does
        // not stop the login flow.
        XGPushManager.registerPush(getApplicationContext(), uid, mIoperateCallback);// 注册自己的token和guid
        XGPushManager.getServiceStatus(getApplicationContext());// 获得Service运行状态

    }

}
