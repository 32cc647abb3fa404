/*
 * Lets the user edit a signature, sends it to the server and, once the server accepts it, stores
 * it locally and returns it to the caller. onClickMenu runs when the toolbar's submit item is
 * tapped and refuses empty text; saveSign trims the text and posts it with the stored uid on a
 * background thread. On success onPostExecute saves the signature, sets RESULT_OK with the
 * signature as the "sign" extra and closes the screen. On failure it shows a message and the
 * screen stays open.
 */
package com.edu.pub.teacher.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MyJsonUtils;
import com.lidroid.xutils.http.RequestParams;

public class UserSignSettingActivity extends BaseAppCompatActivity {
    private EditText editText;

    @Override
    public int setLayoutView() {
        return R.layout.usersignsettingactivity;
    }

    @Override
    protected void initToolbar() {
        setToolText("修改个性签名",true,"提交");
    }

    @Override
    public void init() {
        editText = (EditText) findViewById(R.id.usersignsetting_content);
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        //验证内容是否为空
        if (editText.getText().toString().isEmpty()) {
            ToastUtils.showShort(this,"内容不能为空");
            return;
        }
        //保存签名
        saveSign();
    }

    /**
     * 保存签名
     */
    private void saveSign() {
        // The trimmed value is captured once; the request, the local store and the result extra
        // all use this same string.
        final String sign = editText.getText().toString().trim();
        //向服务器发送修改数据
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Object, Object, String>() {
                @Override
                protected String doInBackground(Object... params) {
                    String url = ConfigUtils.baseurl+"index.php?d=android&c=member&m=sign_save";
                    RequestParams parameter = new RequestParams();
                    parameter.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
                    parameter.addBodyParameter("sign",sign);
                    return HttpsUtils.httpPost(url, parameter);
                }

                @Override
                protected void onPostExecute(String result) {
                    // The success branch is empty on purpose: only the failure path returns early,
                    // and success goes on to the lines below.
                    if (MyJsonUtils.isPostSuccess(result)) {
                    }else{
                        ToastUtils.showShort(UserSignSettingActivity.this,"修改失败！");
                        return;
                    }
                    // The local copy is updated only after the server accepts the change, so it
                    // stays in step with the server.
                    MyApplication.getInstance().getSpUtil().setSign(sign);

                    ToastUtils.showShort(UserSignSettingActivity.this,"修改成功！");
                    Intent intent=new Intent();
                    intent.putExtra("sign", sign);
                    // The caller gets the new signature as the "sign" extra if it started this
                    // screen with startActivityForResult.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }.execute();
        }
    }
}
