/*
 * Shows a single leave request handed over in intent extras and posts the teacher's reply.
 * onCreate first builds the views in initHeadActionBar, then copies the extras into fields, then
 * fills the views in initdata, so the views must exist before initdata runs. Submitting sends the
 * reply with isread set to 1. On success the activity returns RESULT_OK and closes, which makes
 * AskLeaveInfoActivity reload its list.
 */
package com.edu.pub.teacher.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MyJsonUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 教师品论请假详情
 *
 */
public class AskLeaveInfoItemActivity extends BaseActivity {
    private TextView content;// 请假具体内容
    private TextView addtime;
    private TextView state;
    private EditText inputEditText;
    private Button submit;
    private TextView teacher_message;
    private ProgressDialog progressDialog;
    private String contentString = "";

    private String url = "";
    private String add_time = "";
    private String id = "";
    private String isread = "0";// 是否已读
    private String puid = "";// 学生uid

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.askleaveinfoitem_activity);
        initHeadActionBar();
        // Only the data extra decides whether any extras are copied. When it is missing, finish is
        // requested but initdata still runs on the field defaults.
        if (getIntent().getStringExtra("data") != null) {
            contentString = getIntent().getStringExtra("data");
            add_time = getIntent().getStringExtra("addtime");
            id = getIntent().getStringExtra("id");
            isread = getIntent().getStringExtra("isread");
            puid = getIntent().getStringExtra("puid");
        } else {
            ToastUtils.showLong(this, "暂无数据！");
            finish();
        }
        initdata();
    }

    /**
     * 初始化标题、各个view和监听
     */
    @Override
    public void initHeadActionBar() {
        super.initHeadActionBar();
        head_action_title.setText("请  假 详 情 ");
        content = (TextView) findViewById(R.id.askleaveinfoitem_activity_content);
        addtime = (TextView) findViewById(R.id.askleaveinfoitem_activity_addtime);
        state = (TextView) findViewById(R.id.askleaveinfoitem_activity_state);
        inputEditText = (EditText) findViewById(R.id.askleaveinfoitem_activity_edit);
        submit = (Button) findViewById(R.id.askleaveinfoitem_activity_submit);
        // Clicks go to this activity's onClick, which handles the submit button.
        submit.setOnClickListener(this);

        // dialog
        progressDialog = new ProgressDialog(this);
        // The same dialog is shown for every submit and dismissed when the request returns.
        progressDialog.setMessage("正在提交，请稍候");
    }

    private void initdata() {
        content.setText(contentString);
        addtime.setText(add_time);
        // Only the exact string 0 means unread; any other value is shown as read.
        if (isread.equals("0")) {
            state.setText("状态：班主任未查看");
        } else {
            state.setText("状态：班主任已阅");
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity.onClick receives each click before the submit case is checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.askleaveinfoitem_activity_submit: // 提交
                getdata();
                break;
            default:
                break;
        }
    }

    private void getdata() {
        // An empty reply is rejected locally and no request is sent; text made only of whitespace
        // still passes.
        if (inputEditText.getText().toString().isEmpty()) {
            ToastUtils.showShort(this, "请输入回复信息！");
        } else {
            progressDialog.show();
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... arg0) {
                    url = ConfigUtils.baseurl + "index.php?d=android&c=leave&m=reply_save";
                    RequestParams requestParams = new RequestParams();
                    requestParams.addBodyParameter("id", id);
                    // isread is always posted as 1, so the request is marked as seen together with
                    // the reply.
                    requestParams.addBodyParameter("isread", "1");
                    requestParams.addBodyParameter("pid", puid);
                    requestParams.addBodyParameter("reply", inputEditText.getText().toString());
                    // Returns the raw response, which onPostExecute passes to
                    // MyJsonUtils.isPostSuccess.
                    return HttpsUtils.httpPost(url, requestParams);


                }

                @Override
                protected void onPostExecute(String result) {
                    progressDialog.dismiss();
                    if (MyJsonUtils.isPostSuccess(result)) {
                        ToastUtils.showShort(AskLeaveInfoItemActivity.this, "发送成功");
                        // AskLeaveInfoActivity checks for RESULT_OK before reloading. A failed
                        // post keeps the screen open with the typed reply.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showShort(AskLeaveInfoItemActivity.this, "发送失败");
                    }
                    super.onPostExecute(result);
                }
            }.execute();
        }
    }
}
