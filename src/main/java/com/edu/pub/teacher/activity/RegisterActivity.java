/*
 * Drives the teacher sign-up screen. The phone field is prefilled from the SIM, a verification
 * code is requested for an 11-character number, and registration runs only when the typed code
 * equals the code the server returned. While the request is pending, the code button stays locked
 * by a once-a-second Handler countdown driven by countdown and isUpdata. Both network calls run on
 * AsyncTask background threads and deliver their results on the UI thread. A successful
 * registration registers the user id for push, stores the profile and class lists in shared
 * preferences, then opens MainTabActivity and finishes this screen.
 */
package com.edu.pub.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.http.entity.CheckEntity;
import com.edu.pub.teacher.http.entity.RegisterEntity;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.edu.pub.teacher.utils.StringTools;
import com.edu.pub.teacher.utils.XGPushUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class RegisterActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText checkEdit;
    private Button checkBtn;
    private Button registerBtn;
    private RelativeLayout loadLay;
    /**
     * Code returned by the last successful code request. register() compares the typed code
     * against it, and an empty typed code is rejected before that comparison, so no registration
     * can start until a code has been fetched.
     */
    private String check_code = "";

    //设置时间，到了60s可以重新获取
    private final int UPDATA_TIME = 60;
    /**
     * Seconds left on the resend countdown. It is set to UPDATA_TIME when the views are set up and
     * reset to it when the countdown ends.
     */
    private int countdown;
    // 判断handler是否要更新
    private boolean isUpdata = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView because it looks up the views, and must precede initData,
        // which writes into phoneEdit.
        initHeadActionBoth();
        initData();
    }

    @Override
    public void initHeadActionBoth() {
        super.initHeadActionBoth();
        countdown = UPDATA_TIME;
        nameEdit = (EditText) findViewById(R.id.register_name);
        phoneEdit = (EditText) findViewById(R.id.register_phone);
        checkEdit = (EditText) findViewById(R.id.register_check);
        checkBtn = (Button) findViewById(R.id.register_check_btn);
        registerBtn = (Button) findViewById(R.id.register_btn);
        loadLay = (RelativeLayout) findViewById(R.id.register_pro);
        checkBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        loadLay.setVisibility(View.GONE);

        head_action_both_title.setText("用户注册");
        head_action_both_right.setText("注册");
        head_action_both_right.setVisibility(View.GONE);
        // Back always opens LoginActivity and finishes this screen, rather than returning to
        // whatever screen was below.
        head_action_both_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Prefills the phone field with the device line number after removing "+86". For example,
     * "+86" followed by 11 digits leaves exactly the 11 digits that getCheckNumber accepts. A null
     * number, or any exception while reading it, leaves the field empty.
     */
    void initData() {
        String number = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the line number can throw, for example without phone-state permission; the
            // catch below keeps number as "".
            number = telephonyManager.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.i("无手机卡");
        }

        // 去掉号码前的+86
        if (number == null) {
            number = "";
        } else {
            number = number.replace("+86", "");
        }
        phoneEdit.setText(number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_check_btn:
                getCheckNumber();
                break;
            case R.id.register_btn:
                register();
                break;
            default:
                break;
        }
    }

    /**
     * 获取手机验证码
     */
    private void getCheckNumber() {
        // When offline, nothing happens and no message is shown. Only the trimmed length is
        // checked, not the characters themselves.
        if (NetUtil.isNetConnected(this)) {
            final String tel = phoneEdit.getText().toString().trim();
            if ("".equals(tel)) {
                ToastUtils.showShort(RegisterActivity.this, "请填写手机号");
            } else if (tel.length() != 11) {
                ToastUtils.showShort(RegisterActivity.this, "请填写正确的手机号");
            } else {
                //发送手机验证码
                checkBtn.setText("正在获取");
                // isUpdata must be true before updata() runs, or the first tick would immediately
                // reset the button. Disabling the button blocks a second request during the
                // countdown.
                isUpdata = true;
                checkBtn.setEnabled(false);
                checkBtn.setBackgroundResource(R.drawable.check_press);
                updata();
                new AsyncTask<Void, Void, CheckEntity>() {

                    @Override
                    protected CheckEntity doInBackground(Void... params) {
                        CheckEntity result = HttpManage.getCheckNumber(tel);
                        try {
                            // The result is held for one extra second after the call returns, so
                            // the toast appears at least a second after the tap.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(CheckEntity result) {
                        // A null entity or a null code counts as a network error, and check_code
                        // keeps its previous value.
                        if (result != null && result.getCode() != null) {
                            check_code = result.getCode();
                            ToastUtils.showShort(RegisterActivity.this, "请稍后查看短信信息验证码");
                        } else {
                            ToastUtils.showShort(RegisterActivity.this, "网络错误");
                        }
                    }
                }.execute();
            }
        }

    }

    /**
     * 注册
     */
    private void register() {
        // Like the code request, this does nothing when offline. The checks run in order: tel and
        // name, then a non-empty code, then a match with check_code.
        if (NetUtil.isNetConnected(this)) {
            final String tel = phoneEdit.getText().toString().trim();
            final String name = nameEdit.getText().toString().trim();
            final String code = checkEdit.getText().toString().trim();
            if ("".equals(tel) || "".equals(name)) {
                ToastUtils.showShort(RegisterActivity.this, "请填写完整");
            } else if ("".equals(code)) {
                ToastUtils.showShort(RegisterActivity.this, "请填短信验证码");
            } else {
                LogHelper.i("校验短信验证码");
                if (!check_code.equals(code)) {
                    ToastUtils.showShort(RegisterActivity.this, "请填刚才收到的短信验证码");
                } else {
                    // Hiding the button while the progress layout shows prevents a second submit.
                    // Both are restored only on the failure branch, because success leaves the
                    // screen.
                    registerBtn.setVisibility(View.GONE);
                    loadLay.setVisibility(View.VISIBLE);
                    new AsyncTask<Void, Void, RegisterEntity>() {

                        @Override
                        protected RegisterEntity doInBackground(Void... params) {
                            RegisterEntity result = HttpManage.register(tel, name, code);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(RegisterEntity result) {
                            // A non-null id from the server is taken as success.
                            if (result.getId() != null) {
                                login(result);
                            } else {
                                registerBtn.setVisibility(View.VISIBLE);
                                loadLay.setVisibility(View.GONE);
                                ToastUtils.showShort(RegisterActivity.this, "注册失败,请稍后重试");
                            }
                        }
                    }.execute();

                }

            }
        }

    }

    /**
     * 登录
     */
    private void login(RegisterEntity entity) {
        // The user id is registered as the push account before the profile is saved.
        initXGPush(entity.getId());
        // Opens the preferences file named by ConfigUtils.appSharePreferenceName, which every
        // setter below writes into.
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(RegisterActivity.this, ConfigUtils.appSharePreferenceName);
        String manage_class_id = entity.getManage_class();
        String class_list_id = "";
        String class_list_name = "";

        String schoolid = entity.getSchoolid();
        String schoolname = entity.getSchoolname();
        String manage_class = entity.getManage_class();
        String manage_class_name = entity.getManage_class_name();
        String teach_class_name = entity.getTeach_class_name();
        String uid = entity.getId();
        String username = entity.getUsername();
        String nickname = entity.getNickname();
        String truename = entity.getTruename();
        String thumb = entity.getThumb();
        // Joins school id and managed class id with an underscore; for example, school "12" and
        // class "3" give "12_3".
        String classTag = entity.getSchoolid() + "_" + entity.getManage_class();
        String phone = entity.getTel();

        sharePreferenceUtil.setSchoolID(schoolid);
        sharePreferenceUtil.setSchoolName(schoolname);

        sharePreferenceUtil.setClassmanageNameID(manage_class);
        sharePreferenceUtil.setClassmanageName(manage_class_name);
        sharePreferenceUtil.setUid(uid);
        sharePreferenceUtil.setUserName(username);
        sharePreferenceUtil.setNick(nickname);
        sharePreferenceUtil.setTrueName(truename);
        sharePreferenceUtil.setHeadIcon(thumb);
        sharePreferenceUtil.setClassTag(classTag);
        sharePreferenceUtil.setPhone(phone);

        // The managed class comes first in both lists. For example, managed "5" and taught "7,8"
        // give "5,7,8" before StringTools.classList processes it. With no managed class, only the
        // taught classes are used.
        if (!manage_class_id.isEmpty()) {
            class_list_id = manage_class_id + "," + entity.getTeach_class();
            class_list_name = manage_class_name + "," + teach_class_name;
        } else {
            class_list_id = entity.getTeach_class();
            class_list_name = teach_class_name;
        }

        class_list_id = StringTools.classList(class_list_id);
        class_list_name = StringTools.classList(class_list_name);
        sharePreferenceUtil.setClassLisNameID(class_list_id);
        sharePreferenceUtil.setClassLisName(class_list_name);

        // 获取第一个班级
        String storedClassList =sharePreferenceUtil.getClassListName();
        // The first entry is taken from the class name list just stored, and that same value is
        // saved as both the class name and the chosen class.
        String first_id = StringTools.getFirstClass(storedClassList);

        if (first_id != null) {
            sharePreferenceUtil.setClassname(first_id);
            sharePreferenceUtil.setClassnameChoose(first_id);
        } else {
            // The application context is used here; registration still continues to the main
            // screen.
            ToastUtils.showShort(AppData.getContext(), "无授课班级");
        }
        sharePreferenceUtil.setSavePassword(true);

        // The main tab screen is opened and this activity finishes, so back does not return to
        // registration.
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 信鸽推送
     *
     * @param uid 用户id，作为推送账号
     */
    private void initXGPush(String uid) {
        //调试开关
        XGPushConfig.enableDebug(this, false);
        // Registers the device under uid as its account. On success XGPushUtils.setAppTag runs; a
        // failure is ignored.
        XGPushManager.registerPush(getApplicationContext(), uid, new
                XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        XGPushUtils.setAppTag(getApplicationContext());
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                    }
                });
        XGPushManager.getServiceStatus(getApplicationContext());
    }

    /**
     * 更新倒计时
     */
    void updata() {
        // 整块代码的作用就是run方法隔1000ms执行一次!
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Each run reposts itself after 1000 ms while counting is active. Starting from
                // 60, the button shows 59 after one second and 0 after sixty. The 61st run finds
                // countdown at 0, so it restores the button and clears isUpdata.
                if (countdown > 0 && isUpdata) {
                    countdown--;
                    checkBtn.setTextSize(12);
                    checkBtn.setText(countdown + "秒之后重新获取");
                    updata();
                } else {
                    countdown = UPDATA_TIME;
                    checkBtn.setEnabled(true);
                    checkBtn.setText("点击获取");
                    checkBtn.setTextSize(16);
                    checkBtn.setBackgroundResource(R.drawable.submit_selector_btn);
                    isUpdata = false;
                }
            }
        }, 1000);
    }
}
