/*
 * Lets a teacher post a class announcement. init binds the views, initAskClass puts the chosen
 * class name on the class button, and the toolbar menu action runs sendMessage. sendMessage checks
 * the connection and the three inputs, then posts the form on a worker thread. On a successful
 * reply it opens the main tab screen, stores the class in preferences, sets RESULT_OK and
 * finishes. The class button's text is the only record of the selection, and the text "选择" counts
 * as no class chosen.
 */
package com.edu.pub.teacher.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.common.utils.TimeUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MyJsonUtils;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Set;

/**
 * 发布班级信息
 */
public class ClassMessageActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView headtitle;
    public static final int TAKE_CAMREA = 11;
    public static final int PICK_PHOTO = 22;
    private EditText title_edit;
    private EditText content_edit;
    private ImageView contentImage;
    private long lastClick;
    /**
     * Preference helper opened in init; in this class it is written only after a successful send,
     * to remember the posted class.
     */
    private SharePreferenceUtil sp;
    private Button selectClass_btn;
    /**
     * Created once in init and shown while the send request runs; onPostExecute dismisses it on
     * success and on failure alike.
     */
    ProgressDialog progressDialog;// 进度条
    private Button selectTime;

    @Override
    public int setLayoutView() {
        return R.layout.activity_classmessage;
    }

    @Override
    protected void initToolbar() {
        setToolText("发布班级公告", true, "发送");
    }

    /**
     * Must run before any click or send, because sendMessage and initAskClass use the views and
     * the dialog bound here.
     */
    @Override
    public void init() {
        sp = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
        findViewById(R.id.recordsendactivity_camera).setOnClickListener(this);
        findViewById(R.id.recordsendactivity_photo).setOnClickListener(this);

        selectClass_btn = (Button) findViewById(R.id.messagesendactivity_select_class);
        selectClass_btn.setOnClickListener(this);
        title_edit = (EditText) findViewById(R.id.messagesendactivity_title);
        content_edit = (EditText) findViewById(R.id.messagesendactivity_content);
        contentImage = (ImageView) findViewById(R.id.recordsendactivity_image);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在发送...");
    }

    /**
     * All input checks happen inside sendMessage, so every menu press goes through the same
     * validation.
     */
    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        Common.isFastDoubleClick();
        sendMessage();
    }


    /**
     * Only the back image and the class button are handled; any other id reaches default and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.head_action_both_backimage:
                finish();
                break;
            case R.id.messagesendactivity_select_class:
                initAskClass();
                break;
            default:
                break;
        }
        lastClick = System.currentTimeMillis();
    }


    /**
     * Opens MainTabActivity with the extra key and value both "classMessage" and
     * FLAG_ACTIVITY_NEW_TASK; it is called only after a successful post, just before this activity
     * finishes.
     */
    private void intent() {
        String id = "classMessage";
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.putExtra("classMessage", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reads the managed class names from the app preferences and deduplicates them with
     * StringUtils.getStringList. It shows them as a pick list, and the chosen name is written to
     * the class button, where sendMessage reads it later. An empty stored string shows a toast
     * instead of the dialog.
     */
    @SuppressWarnings("static-access")
    private void initAskClass() {
        String managedClassName = MyApplication.getInstance().getSpUtil().getClassmanageName();
        LogHelper.e(managedClassName);
        // 去重
        Set<String> lists = StringUtils.getStringList(managedClassName);
        // The test is on the raw string, not the deduplicated set, so managedClassName must not be null here.
        if (managedClassName.isEmpty()) {
            ToastUtils.showLong(this, "暂无授课班级!");
        } else {
            // The click listener captures this array, so which indexes the same order the dialog
            // shows.
            final String[] strings = lists.toArray(new String[lists.size()]);
            new AlertDialog.Builder(this).setTitle("发布班级：").setItems(strings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    selectClass_btn.setText(strings[which]);
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * The checks run in a fixed order and only the first failure is reported. When offline nothing
     * happens, with no toast. Otherwise an empty title, then empty content, then the "选择"
     * placeholder are checked. Title and content are trimmed, so a title of "  " has length 0 and
     * gives "请添加标题内容！" without sending a request.
     */
    private void sendMessage() {
        final String title = title_edit.getText().toString().trim();
        final String content = content_edit.getText().toString().trim();
        final String selectClass = selectClass_btn.getText().toString();
        final String scloolID = MyApplication.getInstance().getSpUtil().getSchoolID();
        final String uid = MyApplication.getInstance().getSpUtil().getUid();
        if (NetUtil.isNetConnected(this)) {
            if (title.length() == 0) {
                ToastUtils.showShort(this, "请添加标题内容！");
            } else if (content.length() == 0) {
                ToastUtils.showShort(this, "请添加文字内容！");
            } else if (selectClass.equals("选择")) {
                ToastUtils.showShort(this, "请选择发布班级");
            } else {
                progressDialog.show();
                // All fields are captured as finals before the task starts, so edits made while it
                // runs do not change what is posted.
                new AsyncTask<Object, Object, String>() {
                    protected String doInBackground(Object... params) {
                        String httpurl = ConfigUtils.baseurl + "index.php?d=android&c=news&m=save";
                        RequestParams requestParams = new RequestParams();
                        requestParams.addBodyParameter("classname", selectClass);
                        requestParams.addBodyParameter("schoolid", scloolID);
                        requestParams.addBodyParameter("title", title);
                        requestParams.addBodyParameter("content", content);
                        requestParams.addBodyParameter("uid", uid);
                        // pubdate is the device clock at send time, formatted by
                        // TimeUtil.getDayTime2.
                        requestParams.addBodyParameter("pubdate", TimeUtil.getDayTime2(System.currentTimeMillis()));
                        // The raw response string goes to onPostExecute, which decides success
                        // through MyJsonUtils.isPostSuccess.
                        return HttpsUtils.httpPost(httpurl, requestParams);
                    }

                    // Runs on the main thread. On failure the screen stays open with its inputs
                    // intact, so the user can press send again. On success the class is saved to
                    // sp before the activity finishes.
                    protected void onPostExecute(String result) {
                        progressDialog.dismiss();
                        if (!MyJsonUtils.isPostSuccess(result)) {
                            ToastUtils.showShort(ClassMessageActivity.this, "发送失败！");
                            return;
                        }
                        intent();
                        sp.setClassname(selectClass);
                        ToastUtils.showShort(ClassMessageActivity.this, "发送成功！");

                        // A caller that started this screen for a result gets RESULT_OK only when
                        // the post succeeded.
                        setResult(RESULT_OK);
                        finish();
                    }
                }.execute();
            }
        }
    }

    void post() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter(
                "",
                "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                    }

                });
    }
}
