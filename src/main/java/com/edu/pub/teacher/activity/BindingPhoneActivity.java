package com.edu.pub.teacher.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

/**
 * Submits a new phone number for the current user and, on success, stores it locally and opens
 * MainTabActivity.
 */
public class BindingPhoneActivity extends BaseAppCompatActivity implements View.OnClickListener {

    EditText phone_edit;
    Intent intent;
    private Animation shake;
    CheckBox remember;
    private SharePreferenceUtil sharePreferenceUtil;
    private ProgressDialog loadingDialog = null;
    String url=ConfigUtils.baseurl+"index.php?d=android&c=member&m=tel_save";
    @Override
    public int setLayoutView() {
        return R.layout.binding_activity;
    }

    @Override
    protected void initToolbar() {
        setToolText("修改手机", false, null);
    }

    @Override
    public void init() {
        sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
        findViewById(R.id.binding_Submit).setOnClickListener(this);
        phone_edit = (EditText) findViewById(R.id.binding_phone);
        remember = (CheckBox) findViewById(R.id.login_remember);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);    //加载动画资源文件
    }

    /**
     * Refills the field from the stored phone on every resume, overwriting any unsent edit.
     */
    @Override
    protected void onResume(){
        super.onResume();
        sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
        if(sharePreferenceUtil.getPhone()!=null){
            phone_edit.setText(sharePreferenceUtil.getPhone().toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_Submit:
                // Trimmed, so whitespace-only input counts as empty.
                String phone= phone_edit.getText().toString().trim();
                post(phone);
                break;
            default:
                break;
        }
    }
    /**
     * Does nothing at all when there is no network connection. Null and empty input shake the
     * field and never reach the server.
     */
    public void post(final String phoneStr) {
        if (NetUtil.isNetConnected(BindingPhoneActivity.this)) {
        if(phoneStr==null){
            ToastUtils.showShort(BindingPhoneActivity.this,"手机号不能为空！");
            phone_edit.startAnimation(shake);
        }else if(phoneStr.length()==0){
            ToastUtils.showShort(BindingPhoneActivity.this,"手机号不能为空！");
            phone_edit.startAnimation(shake);
        }else{
            // The dialog is built once and reused on later submits; back cancels it, touching
            // outside does not.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(BindingPhoneActivity.this);
                loadingDialog.setMessage(getResources().getString(R.string.binding_message));
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
                new AsyncTask<Object, String, String>() {
            @Override
            protected String doInBackground(Object... params) {
                // uid and schoolid come from the app-wide preferences, not from this screen.
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
                requestParams.addBodyParameter("tel", phoneStr);
                requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());

                return HttpsUtils.httpPost(url, requestParams);


            }

            protected void onPostExecute(String result) {
                loadingDialog.dismiss();
                // Null and empty responses both count as a network failure.
                if (result == null) {
                    ToastUtils.showShort(BindingPhoneActivity.this, "网络错误,请稍候尝试!");
                    return;
                } else {
                    if (result.equals("")) {
                        ToastUtils.showShort(BindingPhoneActivity.this, "网络错误 ,请稍候尝试!");
                    } else {


                        // An error_code key means failure and shows error_msg, or an empty toast
                        // if that key is absent; an id key means success. Anything else is a
                        // generic failure.
                        Map<String, String> data = Common.str2mapstr(result);
                        if (data.containsKey("error_code")) {
                            String errorMsg = "";
                            if (data.containsKey("error_msg")) {
                                errorMsg = data.get("error_msg");
                            }
                            ToastUtils.showShort(BindingPhoneActivity.this, errorMsg);
                            phone_edit.startAnimation(shake);
                        } else if (data.containsKey("id")) {
                            // This activity stays on the back stack after MainTabActivity starts.
                            sharePreferenceUtil.setPhone(phoneStr);
                            intent = new Intent(BindingPhoneActivity.this, MainTabActivity.class);
                            startActivity(intent);
                            super.onPostExecute(result);
                        } else {
                            ToastUtils.showShort(BindingPhoneActivity.this, "提交号码失败");
                        }

                    }
                }
            }

        }.execute();}
        }
    }
}
