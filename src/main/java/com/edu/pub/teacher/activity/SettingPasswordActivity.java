/*
 * Lets the signed-in user change their password. The header's right button leads to
 * updatePassword, which checks the three text fields on the UI thread, shows a modal progress
 * dialog, and posts uid, old and new password to the server in an AsyncTask. On success it turns
 * off the stored save-password flag and closes the screen with a slide-down animation. Otherwise
 * it shows the server's error_msg both as a toast and in the inline error view. The loadingDialog
 * field is created once and reused on later submissions.
 */
package com.edu.pub.teacher.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MyJsonUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

/**
 * @name SettingPasswordActivity
 * @description 保存修改密码
 */
public class SettingPasswordActivity extends BaseActivity {

    private Button submitBT;//修改按钮
    private ProgressDialog loadingDialog = null;//loading
    private TextView errorMsg;//错误显示

    /**
     * 初始化
     *
     * @param savedInstanceState 保存实例状态
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        // The layout must be set first, because initHeadActionBoth looks up views from
        // change_password with findViewById and would get null before setContentView.
        initHeadActionBoth();
    }

    @Override
    public void initHeadActionBoth() {
        super.initHeadActionBoth();
        // head_action_both_title is an inherited field, so it is used only after the base
        // initHeadActionBoth call above.
        head_action_both_title.setText("修改密码");
        submitBT = (Button) findViewById(R.id.head_action_both_right);
        // Registers the activity as the click listener, so a tap on the header's right button
        // reaches onClick below, which routes by view id.
        submitBT.setOnClickListener(this);
        errorMsg = (TextView) findViewById(R.id.error_msg_tt);//错误提示信息
    }

    /**
     * 按钮单击事件
     *
     * @param v 所点击的控件
     */
    public void onClick(View v) {
        // The base class sees every click first; only the right header button is handled here, and
        // any other id falls through to default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head_action_both_right:
                updatePassword();
                break;
            default:
                break;
        }
    }

    /**
     * 保存修改密码
     */
    private void updatePassword() {
        //原密码
        final EditText oldPasswordText = (EditText) findViewById(R.id.oldPasswordText);
        // Each field is checked in turn and the first empty one stops with a toast; only the exact
        // empty string is rejected, so a field of spaces passes.
        if ("".equals(oldPasswordText.getText().toString())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        //新密码
        final EditText newPasswordText = (EditText) findViewById(R.id.newPasswordText);
        if ("".equals(newPasswordText.getText().toString())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        //新密码二
        EditText newPasswordText2 = (EditText) findViewById(R.id.newPasswordText2);
        if ("".equals(newPasswordText2.getText().toString())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断两次输入的密码是否一致
        if (!newPasswordText.getText().toString().equals(newPasswordText2.getText().toString())) {
            // The comparison is an exact, case-sensitive string match: "abc1" against "abc2" stops
            // here with the mismatch toast.
            Toast.makeText(this, "新密码与确认密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        //与原密码一致
        if (oldPasswordText.getText().toString().equals(newPasswordText.getText().toString())) {
            // This is reached only after both new fields matched, so comparing the old password
            // with the first new field is enough.
            Toast.makeText(this, "新密码与输入的旧密码一致，无需修改", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is built lazily and cannot be cancelled by back or outside touch, so it stays
        // until onPostExecute dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("修改中...");
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        // The EditTexts are final so the anonymous task can use them; their text is read in
        // doInBackground when the request is built, not when the button was pressed.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                String pathString = ConfigUtils.baseurl + "index.php?d=android&c=member&m=password_save";
                String uid = MyApplication.getInstance().getSpUtil().getUid();
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("uid", uid);
                requestParams.addBodyParameter("old_password", oldPasswordText.getText().toString());
                requestParams.addBodyParameter("new_password", newPasswordText.getText().toString());
                // The raw response string is passed to onPostExecute on the UI thread.
                return HttpsUtils.httpPost(pathString, requestParams);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed before branching, so it closes on both the success and
                // the failure path.
                loadingDialog.dismiss();
                LogHelper.e("result" + result);
                if (MyJsonUtils.isPostSuccess(result)) {
                    ToastUtils.showShort(SettingPasswordActivity.this, "密码修改成功！");
                    //不再保存密码
                    MyApplication.getInstance().getSpUtil().setSavePassword(false);
                    // After a successful change the activity finishes; the inline error view is
                    // used only on the failure path.
                    finish();
                    overridePendingTransition(R.anim.activity_push_down_in, R.anim.activity_push_down_out);
                } else {
                    // If the parsed map has no error_msg entry, the "" + null concatenation below
                    // shows the text "null".
                    Map<String, String> data = Common.str2mapstr(result);
                    ToastUtils.showShort(SettingPasswordActivity.this, "" + data.get("error_msg"));
                    errorMsg.setVisibility(View.VISIBLE);
                    errorMsg.setText("" + data.get("error_msg"));
                }
            }
        }.execute();
    }
}
