/*
 * Shows one share in full with its comments and lets the user post a comment. init reads the share
 * id from the "id" intent extra, binds the views and starts two independent AsyncTasks. One task
 * fetches the share detail map and fills the name, time, text, avatar and optional content image;
 * the other fetches the comments and installs a new adapter. Tapping submit posts the comment text
 * with the stored uid and, on success, reloads the comments, clears the input and hides the
 * keyboard. The network calls are skipped without a message when NetUtil reports no connection.
 */
package com.edu.pub.teacher.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.ShareDetialAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.ImageLoaderHelper;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.KeyboardUtlis;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * @name  ShareDetialActivity
 * @description 分享详情
 */
public class ShareDetialActivity extends BaseAppCompatActivity implements  View.OnClickListener{

    /**
     * Set once in init and used in all three request URLs: detail, comment list and comment save.
     */
    private String share_id;
    private ImageView userIcon;
    private TextView userName;
    private TextView commonts;
    private TextView addTime;
    private TextView content;
    private TextView submit;

    private ShareDetialAdapter mAdapter;
    private ImageView contentImage;
    private ImageLoader mImageLoader;
    private ListView mListView;
    private EditText mEditText;

    @Override
    public int setLayoutView() {
        return R.layout.sharedetail_activity;
    }

    @Override
    protected void initToolbar() {
        setToolText("分享详情", false, null);
    }

    @Override
    public void init() {
        if (getIntent().getStringExtra("id") != null) {
            share_id = getIntent().getStringExtra("id");
        } else {
            finish();
        }
        userIcon = (ImageView) findViewById(R.id.sharedetail_activity_usericon);
        contentImage = (ImageView) findViewById(R.id.sharedetail_activity_content_image);
        userName = (TextView) findViewById(R.id.sharedetail_activity_username);
        addTime = (TextView) findViewById(R.id.sharedetail_activity_time);
        content = (TextView) findViewById(R.id.sharedetail_activity_content_tt);
        commonts = (TextView) findViewById(R.id.sharedetail_activity_comments);
        submit = (TextView) findViewById(R.id.sharedetail_activity_submit);
        mListView = (ListView) findViewById(R.id.sharedetail_activity_comments_listview);
        mEditText = (EditText) findViewById(R.id.sharedetail_activity_editText);
        // Returning false leaves the editor action unconsumed, so the keyboard's default action
        // still runs.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                return false;
            }
        });
        submit.setOnClickListener(this);
        mImageLoader = ImageLoader.getInstance();
        // The two fetches run at the same time and may complete in either order, since each
        // updates its own views.
        getDetialdata();
        getCommentsListdata();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sharedetail_activity_submit:
                postComments();
                break;
            default:
                break;
        }
    }
    /**
     * 获取分享详情
     *
     * @return void
     */
    private void getDetialdata() {
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, Map<String, String>>() {
                @Override
                protected Map<String, String> doInBackground(Void... arg0) {
                    // The detail is a GET with the share id in the query string.
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=share&m=detail&id=" + share_id;
                    return Common.getMapContent(url);
                }

                @Override
                protected void onPostExecute(Map<String, String> result) {
                    super.onPostExecute(result);
                    // A null or empty map leaves the header views as the layout defined them.
                    if (result != null) {
                        if (!result.isEmpty()) {
                            userName.setText(result.get("truename"));
                            addTime.setText(result.get("addtime"));
                            content.setText(result.get("title"));
                            // The avatar uses the round display options, while the content image
                            // below uses the plain ones.
                            mImageLoader.displayImage(result.get("member_thumb"), userIcon, ImageLoaderHelper.getRoundDisplayImageOptions());
                            //如果图片地址字符串长度大于8，则显示，否则隐藏
                            if (result.get("thumb").length() > 8) {
                                // Example: an empty thumb value of length 0 hides the image, while
                                // a full image URL is longer than 8 characters and is shown.
                                contentImage.setVisibility(View.VISIBLE);
                                mImageLoader.displayImage(result.get("thumb"), contentImage, ImageLoaderHelper.getDisplayImageOptions());
                                // Each listener holds its own copy of the thumb URL, which is
                                // handed to the preview screen when the image is clicked.
                                contentImage.setOnClickListener(new ImageOnClickListener(result.get("thumb")));
                            } else {
                                contentImage.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }.execute();
        }
    }
    /**
     * 图片点击监听器，打开图片预览
     */
    private class ImageOnClickListener implements View.OnClickListener {
        /**
         * Image URL sent to ImageViewPreview as the "thumb" extra.
         */
        String path;

        public ImageOnClickListener(String path) {
            this.path = path;
        }

        public void onClick(View v) {
            Intent intent = new Intent(ShareDetialActivity.this, ImageViewPreview.class);
            intent.putExtra("thumb", path);
            startActivity(intent);
        }
    }

    /**
     * 获取评论列表
     * @return void
     */
    private void getCommentsListdata() {
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, List<Map<String, String>>>() {
                @Override
                protected List<Map<String, String>> doInBackground(Void... arg0) {
                    // Comments are fetched by share id; the same method also runs again after a
                    // successful post.
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=share&m=comment_list&shareid=" + share_id;
                    return Common.getList(url);
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        LogHelper.e("comments:" + result.toString());
                        // An empty list leaves the earlier count text and adapter in place, so an
                        // empty reload never clears comments already shown.
                        if (!result.isEmpty()) {
                            //如果评论条数大于零，显示评论列表
                            commonts.setText("评论   " + result.size());
                            // Every load builds a new adapter from the fresh list instead of
                            // updating the old one.
                            mAdapter = new ShareDetialAdapter(ShareDetialActivity.this, result);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * 提交评论内容
     *
     * @return void
     */
    private void postComments() {
        if (NetUtil.isNetConnected(this)) {
            // Only the length is checked, so a comment of spaces is still sent.
            if (mEditText.getText().length() == 0) {
                ToastUtils.showShort(this, "请输入评论内容！");
            } else {
                // Submit stays disabled while the post runs, so a second tap cannot send the same
                // comment twice.
                submit.setEnabled(false);
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... arg0) {
                        String url = ConfigUtils.baseurl + "index.php?d=android&c=share&m=comment_save";
                        String uid = MyApplication.getInstance().getSpUtil().getUid();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("shareid", share_id);
                        params.addBodyParameter("uid", uid);
                        // The comment text is read on the background thread when the request is
                        // built.
                        params.addBodyParameter("title", mEditText.getText().toString());
                        return HttpsUtils.httpPost(url, params);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // The button is re-enabled on every outcome, including a null response.
                        submit.setEnabled(true);
                        LogHelper.e(result);
                        if (result == null) {
                            ToastUtils.showShort(ShareDetialActivity.this, "评论失败！");
                        } else {
                            // Failure is detected only by an error_code key: a response with that
                            // key shows the failure toast and keeps the typed text for another
                            // try.
                            Map<String, String> map = Common.str2map(result);
                            if (map.containsKey("error_code")) {
                                ToastUtils.showShort(ShareDetialActivity.this, "评论失败！");
                            } else {
                                ToastUtils.showShort(ShareDetialActivity.this, "评论成功！");
                                // The list is reloaded so the new comment appears; the reload does
                                // not use the input, so clearing it afterwards is safe.
                                getCommentsListdata();
                                mEditText.setText("");
                                KeyboardUtlis.keyboardDisappear(ShareDetialActivity.this);
                            }
                        }
                    }
                }.execute();
            }
        }
    }
}
