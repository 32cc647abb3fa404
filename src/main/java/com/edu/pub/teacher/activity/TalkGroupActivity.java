/*
 * Runs a group chat screen: it loads the group's message history page by page into a
 * pull-to-refresh list and sends text, recorded audio, gallery pictures and camera photos to the
 * same group_save endpoint. The group is chosen by the "name" and "to_tag" extras, which fill the
 * static classname and to_tag used by every request and by the push filter. Text is added to the
 * list before it is posted, while audio and pictures are added only after the server answers
 * without "error_code". While the screen is resumed it is registered with JGMessageReceiver, so a
 * matching group push fetches that message's detail and appends it. The bottom bar switches
 * between a keyboard mode and a hold-to-talk mode, with an emoji pager and a "more" panel that
 * never stay open together.
 */
package com.edu.pub.teacher.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.TalkListGroupAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.broadcast.JGMessageReceiver;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.FileUtils;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.ImageUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.pulllistview.PullToRefreshBase;
import com.edu.pub.teacher.pulllistview.PullToRefreshListView;
import com.edu.pub.teacher.utils.AudioUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.Expressions;
import com.edu.pub.teacher.utils.KeyboardUtlis;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupActivity extends BaseAppCompatActivity implements  JGMessageReceiver.JGEventHandler,
        View.OnClickListener {

    /**
     * 改变输入状态的标签
     */
    private static int RECODE_STATE = 0;
    /**
     * 表示正在录音的状态
     */
    private static int RECORD_ING = 1;
    /**
     * 已经录音完成状态
     */
    private static int RECODE_ED = 2;
    private static int SELECTPICKTURE = 1;


    /**
     * Group tag taken from the "to_tag" extra. onResume clears the unread count under this tag,
     * and messageXGHandler accepts only pushes whose "tag" equals it.
     */
    public static String to_tag = "2";
    /**
     * Group name from the "name" extra. It is URL-encoded into the list query and sent as the
     * "classname" body field of every post.
     */
    public static String classname = "";

    private ListView listView = null;
    /**
     * 内容填写框
     */
    private EditText message;
    /**
     * 发送按钮
     */
    private Button submit;
    /**
     * 录音按钮
     */
    private Button AudioBT;
    /**
     * 选择录音或输入
     */
    private ImageButton choiceAudio;
    /**
     * 返回按钮
     */
    private ImageButton back;

    /**
     * 更多功能按钮，如照片，照相等按钮
     */
    private LinearLayout layoutmore;
    /**
     * sharePreferenceUtil
     */
    SharePreferenceUtil sharePreferenceUtil;
    /**
     * 数据适配
     */
    public static TalkListGroupAdapter adapter;
    // 分页
    private int catid = 0;
    private String typeString = "";
    /**
     * 1-based page number appended to the list URL. getNewsList replaces the adapter when it is 1
     * and appends otherwise.
     */
    private int page = 1;

    /**
     * The three emoji GridViews in page order, which back the ViewPager adapter by index.
     */
    private List<GridView> listGrid;
    private ViewPager viewPager;// 页卡内容
    private ImageView page0;
    private ImageView page1;
    private ImageView page2;
    /**
     * Parallel arrays, one pair per emoji page: for a given index, the drawable id draws the icon
     * and the name becomes the text inserted into the message box.
     */
    private String[] expressionImageNames;
    private int[] expressionImages;
    private String[] expressionImageNames1;
    private int[] expressionImages1;
    private String[] expressionImageNames2;
    private int[] expressionImages2;
    private LinearLayout linearLayout_exp;// 下方小点的Linearlayout

    private GridView gView1;
    private GridView gView2;
    private GridView gView3;
    /**
     * 表情添加按钮
     */
    private ImageButton TalkAddExp;

    private PullToRefreshListView mPullRefreshListView;
    private String listurl;

    /**
     * 判断是否打开更多选项
     */
    private boolean isopenmoreresid = false;
    /**
     * 判断是否为录音
     */
    private boolean ISAUDIO = false;
    /**
     * 判断是否打开了表情
     */
    private boolean isopenexpression = false;

    /**
     * Path returned by AudioUtils.StartAudiorecorder. It is reset to "" after the file is
     * discarded or sent successfully, and postAudioTalk refuses paths shorter than four
     * characters.
     */
    private String audiofiletemppath = "";// 录音的临时路径
    private String camerapath = "";// 相片的路径
    /**
     * Whole seconds between press and release, sent as "audio_time". postAudioTalk does nothing
     * while it is 0.
     */
    private int AudioTime;// 录音时间，精确到秒
    private EditText editText;

    /**
     * 录音工具类
     */
    private AudioUtils audioUtils;
    /**
     * Shown only while a picture upload runs; the upload's onPostExecute and onDestroy dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Timestamps in milliseconds taken on press and on release, used to reject short recordings
     * and to compute AudioTime.
     */
    private long opentime;
    private long closetime;



    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
     */
    public static final int TAKE_CAMREA = 11;// 拍照
    public static final int PICK_PHOTO = 22;// 本地选择


    /**
     * initviewexp must run before initViewPager, because the pager reads expressionImages and adds
     * to the listGrid list that initviewexp creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏软键盘
        InputMethodManager imeManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imeManager.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
        initviewexp();
        initViewPager();

        // Without a "name" extra the activity finishes. Note that the refresh listener and the
        // first load below still run in that case.
        if (getIntent().getStringExtra("name") != null) {
            titleText.setText(getIntent().getStringExtra("name"));
            classname = getIntent().getStringExtra("name");
            to_tag = getIntent().getStringExtra("to_tag").toString();

        } else {
            finish();
        }

        // The pull direction decides what to load: mode 2 resets to page 1 and reloads, and any
        // other mode asks for the following page.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // 模式 2 重新加载第一页，否则加载下一页
                        if (mPullRefreshListView.getCurrentMode() == 2) {
                            page = 1;
                            getNewsList();
                        } else {
                            // The page is advanced before the request, so getNewsList builds its
                            // URL with the new number; for example, a second pull-up asks for
                            // page=3.
                            page = page + 1;

                            getNewsList();
                        }
                    }

                });
        // First load of page 1. Its result replaces the empty adapter created in init.
        getNewsList();
    }

    @Override
    public int setLayoutView() {
        return R.layout.talk;
    }

    @Override
    protected void initToolbar() {
        setToolText("聊天室", false, null);
    }

    /**
     * Binds the list, the input bar and the recorder. The adapter made here is empty and is
     * swapped out once getNewsList returns page 1.
     */
    @Override
    public void init() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        listView = mPullRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(clickListener);
        /**
         * 数据适配
         */
        adapter = new TalkListGroupAdapter(this);
        // Pictures and the camera share this activity's onClick; long presses go to
        // onItemLongClick, which offers to delete the user's own messages.
        listView.setAdapter(adapter);

        message = (EditText) findViewById(R.id.message);
        submit = (Button) findViewById(R.id.submit);
        choiceAudio = (ImageButton) findViewById(R.id.talk_choice);
        AudioBT = (Button) findViewById(R.id.talk_audio);
        AudioBT.setOnTouchListener(onTouchListener);
        submit.setOnClickListener(this);

        message.setOnClickListener(this);
        choiceAudio.setOnClickListener(this);

        findViewById(R.id.talk_expressionbut).setOnClickListener(this);
        findViewById(R.id.talk_selectimage_photo).setOnClickListener(this);
        findViewById(R.id.talk_selectimage_camera).setOnClickListener(this);

        // 长按删除自己的聊天信息
        listView.setOnItemLongClickListener(new onItemLongClick());

        layoutmore = (LinearLayout) findViewById(R.id.linearlayout_moreselect);

        if (getIntent().getStringExtra("title") != null) {
            titleText.setText(getIntent().getStringExtra("title"));
        }

        // The ProgressDialog is created once here and reused by every picture upload.
        audioUtils = new AudioUtils(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在发送");
    }
    /**
     * Handles a new intent delivered to the running instance. setIntent makes later getIntent
     * calls see the new extras, and the group switch restarts paging at page 1 so the old group's
     * list is replaced.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogHelper.e("onNewIntent" + TalkGroupActivity.to_tag);

        if (intent.getStringExtra("name") != null) {
            titleText.setText(intent.getStringExtra("name"));
            classname = intent.getStringExtra("name");
            to_tag = intent.getStringExtra("to_tag").toString();
            LogHelper.e("onNewIntent" + TalkGroupActivity.to_tag);
            page = 1;
            getNewsList();

        } else {
            finish();
        }
    }
    /**
     * Hold-to-talk handling: pressing starts recording, sliding more than 80 pixels vertically
     * arms cancel, and releasing stops recording and either discards the file or uploads it.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        boolean ISCANCEL = false;// 是否为取消录音
        int downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 开始录音
                    // The press height is kept so that ACTION_MOVE can measure how far the finger
                    // has slid since the press.
                    downY = (int) Math.abs(event.getY());
                    audioUtils.ShowAudiopopupWindow(titleText);

                    AudioBT.setBackgroundResource(R.drawable.audio_open);
                    opentime = System.currentTimeMillis();
                    // A new recording starts only when none is marked as in progress, so a second
                    // press event cannot restart the recorder. ISCANCEL is cleared for the new
                    // attempt.
                    if (RECODE_STATE != RECORD_ING) {
                        RECODE_STATE = RECORD_ING;
                        audiofiletemppath = AudioUtils.StartAudiorecorder();
                        ISCANCEL = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:// 触屏松开时事件
                    // Clearing AudioTime first means that a discarded recording leaves 0, which
                    // postAudioTalk would reject.
                    AudioTime = 0;
                    audioUtils.DismissAudioPopupWindow();
                    audioUtils.DismissCancelPopupWindow();
                    AudioBT.setBackgroundResource(R.drawable.audio_close);
                    if (RECODE_STATE == RECORD_ING) {
                        RECODE_STATE = RECODE_ED;
                        AudioUtils.stopAudiorecorder();
                    }
                    closetime = System.currentTimeMillis();

                    // A press shorter than one second is dropped along with its file. For example,
                    // 800 ms shows the retry toast, and 1200 ms goes on to the cancel check.
                    if (closetime - opentime < 1000) {
                        Toast.makeText(TalkGroupActivity.this,
                                "录音时间小于1S，请重新录制！", Toast.LENGTH_SHORT).show();
                        File file = new File(audiofiletemppath);
                        if (file.exists()) {
                            file.delete();
                            audiofiletemppath = "";
                        }
                        break;
                    }
                    // ISCANCEL reflects the last move event, so sliding back within 80 pixels
                    // before release re-arms sending.
                    if (ISCANCEL) {
                        ToastUtils.show(TalkGroupActivity.this, "滑动取消录音！",
                                Toast.LENGTH_LONG);
                        File file = new File(audiofiletemppath);
                        if (file.exists()) {
                            file.delete();
                            audiofiletemppath = "";
                        }
                        break;
                    }
                    // The difference is a long, so dividing by 1000 already truncates before
                    // Math.round runs; 2999 ms becomes 2 seconds.
                    AudioTime = Math.round((closetime - opentime) / 1000);
                    postAudioTalk();
                    break;
                case MotionEvent.ACTION_MOVE:// 手指放在AudioBT上滑动时事件
                    if (RECODE_STATE == RECORD_ING) { // 正在录音

                        int moveY = (int) Math.abs(event.getY());
                        // Beyond 80 pixels the cancel popup replaces the recording popup, and the
                        // isShowing checks stop the popups from being shown again on every move
                        // event.
                        if (Math.abs((downY - moveY)) > 80) {
                            audioUtils.DismissAudioPopupWindow();
                            if (!audioUtils.cancelPopupWindow.isShowing()) {
                                audioUtils.ShowCancelPopupWindow(titleText);
                                ISCANCEL = true;
                            }


                        } else {
                            audioUtils.DismissCancelPopupWindow();
                            if (!audioUtils.audioPopupWindow.isShowing()) {
                                audioUtils.ShowAudiopopupWindow(titleText);
                                ISCANCEL = false;
                            }

                        }
                    }
                    break;

                default:
                    break;
            }
            // Returning false leaves the event unconsumed.
            return false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering while paused means pushes only reach this screen while it is in the
        // foreground.
        JGMessageReceiver.JGList.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering for pushes and zeroing this group's unread count both happen each time the
        // screen returns to the front.
        JGMessageReceiver.JGList.add(this);
        MyApplication.getInstance().getMessageDB().clearNewCount(to_tag);

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that it is not left attached to a
        // finished window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the "more" panel. Both branches close the emoji pager, so the two panels are
            // never open together.
            case R.id.talk_add:// 点击更多选项
                if (isopenmoreresid) {
                    isopenmoreresid = false;
                    layoutmore.setVisibility(View.GONE);
                    isopenexpression = false;
                    viewPager.setVisibility(View.GONE);
                    linearLayout_exp.setVisibility(View.GONE);
                } else {
                    isopenmoreresid = true;
                    layoutmore.setVisibility(View.VISIBLE);
                    isopenexpression = false;
                    viewPager.setVisibility(View.GONE);
                    linearLayout_exp.setVisibility(View.GONE);
                }
                break;
            case R.id.talk_choice:
                // Switches between keyboard mode and hold-to-talk mode. Entering talk mode also
                // hides the emoji pager and its dot row, but the "more" panel keeps its state.
                if (ISAUDIO) {
                    ISAUDIO = false;
                    choiceAudio.setBackgroundResource(R.drawable.talk_audio_icon);
                    TalkAddExp.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    AudioBT.setVisibility(View.GONE);
                } else {
                    ISAUDIO = true;
                    AudioBT.setVisibility(View.VISIBLE);
                    choiceAudio.setBackgroundResource(R.drawable.talk_keyboard_icon);
                    editText.setVisibility(View.GONE);
                    TalkAddExp.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    linearLayout_exp.setVisibility(View.GONE);
                }


                break;
            case R.id.submit: // 发送文字按钮
                // Nothing happens while offline. Otherwise the text is shown in the list at once,
                // using the user's own head icon, before the request is sent.
                if (NetUtil.isNetConnected(TalkGroupActivity.this)) {
                    if (message.getText().toString().isEmpty()) {
                        ToastUtils.show(TalkGroupActivity.this, "内容不能为空",
                                Toast.LENGTH_LONG);
                        break;
                    }


                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", message.getText().toString());
                    map.put("audio", "");
                    map.put("audio_time", "");
                    map.put("thumb", "");
                    map.put("member_thumb", sharePreferenceUtil.getHeadIcon());
                    // The echo must be built before postTalk, because postTalk clears the message
                    // box after capturing its text.
                    adapter.upDataMessage(map);
                    if (adapter.getCount() > 0) {
                        listView.setSelection(adapter.getCount() - 1);
                    }
                    postTalk();
                }

                break;
            case R.id.talk_expressionbut:// 点击表情按钮
                if (isopenexpression) {
                    isopenexpression = false;
                    viewPager.setVisibility(View.GONE);
                    linearLayout_exp.setVisibility(View.GONE);
                } else {
                    isopenexpression = true;
                    viewPager.setVisibility(View.VISIBLE);
                    linearLayout_exp.setVisibility(View.VISIBLE);
                    isopenmoreresid = false;
                    layoutmore.setVisibility(View.GONE);
                }
                // The keyboard is hidden both when the emoji pager opens and when it closes.
                KeyboardUtlis.keyboardDisappear(this);
                break;
            case R.id.talk_selectimage_photo:// 从图库中获取照片
                // Gallery picking starts only when FileUtils.SDCardExist reports storage; the
                // result arrives in onActivityResult under PICK_PHOTO.
                if (FileUtils.SDCardExist(this)) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, PICK_PHOTO);
                }

                break;
            case R.id.talk_selectimage_camera:// 拍照

                takeCamera();

                break;

            default:
                break;
        }
    }

    private void getNewsList() {
        // The URL is built before the network check and stored in listurl, which the background
        // task reads. It carries the encoded group name, the school id and the current page.
        listurl = ConfigUtils.baseurl + "index.php?d=android&c=talk&m=group_list&classname=" + StringUtils.URLEncoderChange(classname) + "&schoolid=" + MyApplication.getInstance().getSpUtil().getSchoolID() + "&page=" + page;

        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Object, Object, List<Map<String, String>>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The refresh spinner is shown on the UI thread before the download and
                    // stopped in onPostExecute, whether or not the download succeeded.
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                protected List<Map<String, String>> doInBackground(
                        Object... params) {

                    String response = HttpsUtils.getString(listurl);
                    return Common.strtolist(response);
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    mPullRefreshListView.onRefreshComplete();
                    if (result == null) {
                        // 加载错误
                        ToastUtils.showShort(TalkGroupActivity.this, "数据加载有误，请稍候尝试！");
                    } else {
                        // Page 1 replaces the shared static adapter and re-attaches it, which
                        // discards any locally echoed messages. Later pages are appended through
                        // updataMsg.
                        if (page == 1) {
                            adapter = new TalkListGroupAdapter(TalkGroupActivity.this, result);
                            listView.setAdapter(adapter);
                        } else {
                            // An empty later page means there is nothing more to load; the list is
                            // left unchanged.
                            if (result.isEmpty()) {
                                ToastUtils.showShort(TalkGroupActivity.this, "信息已经加载完毕！");
                            } else {
                                adapter.updataMsg(result);
                            }
                        }
                        super.onPostExecute(result);
                    }

                }

            }.execute();
        }
    }

    /**
     * 发送文字聊天信息
     */
    private void postTalk() {
        // The guard is checked again here because postTalk reads the message box itself. Closing
        // the panels and scrolling to the end happen before the request starts.
        if (NetUtil.isNetConnected(this)
                && !message.getText().toString().isEmpty()) {
            resetBottomBar();
            if (adapter.getCount() > 0) {
                listView.setSelection(adapter.getCount() - 1);
            }
            // The text is copied into a final local before the box is cleared, so the background
            // thread posts what was typed and not the emptied field.
            final String messageString = message.getText().toString();
            message.setText("");
            // The send button stays disabled until the response arrives, which blocks a second
            // send of the same text.
            submit.setEnabled(false);
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... param) {
                    String url = ConfigUtils.baseurl
                            + "index.php?d=android&c=talk&m=group_save";

                    RequestParams requestParams = new RequestParams();

                    // Text, audio and picture posts share these three identifying fields and
                    // differ only in their content field: "title", "audio"/"audio_time" or
                    // "thumb".
                    requestParams.addBodyParameter("uid", sharePreferenceUtil.getUid());
                    requestParams.addBodyParameter("classname", classname);
                    requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());
                    requestParams.addBodyParameter("title", messageString);

                    return HttpsUtils.httpPost(url, requestParams);

                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    submit.setEnabled(true);

                    // Failure is a null response or any response containing "error_code". In both
                    // cases the text already shown in the list stays there.
                    if (result == null) {
                        // 加载错误
                        ToastUtils.showShort(TalkGroupActivity.this, "发送失败");
                    } else if (result.contains("error_code")) {
                        ToastUtils.showShort(TalkGroupActivity.this, "发送失败");
                    } else {
                        audiofiletemppath = "";
                        message.setText("");
                        submit.setEnabled(true);
                    }

                }
            }.execute();
            InputMethodManager imeManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imeManager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 发送语音聊天信息
     */
    private void postAudioTalk() {
        // Requires a network, a path of at least four characters and a nonzero whole-second
        // duration. For example, a 900 ms press never gets this far, because the release handler
        // already discarded it.
        if (NetUtil.isNetConnected(this) && audiofiletemppath.length() >= 4
                && AudioTime != 0) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... param) {
                    String url = ConfigUtils.baseurl
                            + "index.php?d=android&c=talk&m=group_save";

                    RequestParams requestParams = new RequestParams();

                    requestParams.addBodyParameter("uid", sharePreferenceUtil.getUid());
                    requestParams.addBodyParameter("classname", classname);
                    requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().
                            getSchoolID());

                    requestParams.addBodyParameter("audio_time", String
                            .valueOf(AudioTime));
                    // The audio file is attached only when the path is longer than four
                    // characters; "audio_time" is sent either way.
                    if (audiofiletemppath.length() > 4) {
                        File file = new File(audiofiletemppath);
                        requestParams.addBodyParameter("audio", file);
                    }

                    return HttpsUtils.httpPost(url, requestParams);

                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    if (result == null) {
                        // 加载错误
                        ToastUtils.showShort(TalkGroupActivity.this, "发送失败");
                    } else if (result.contains("error_code")) {
                        ToastUtils.showShort(TalkGroupActivity.this, "发送失败");
                    } else {
                        // On success the local file path, not a server URL, is added to the list,
                        // and the path and duration are then reset.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("audio", audiofiletemppath);
                        map.put("audio_time", String.valueOf(AudioTime));
                        map.put("title", "");
                        map.put("thumb", "");
                        map.put("member_thumb", sharePreferenceUtil.getHeadIcon());
                        adapter.upDataMessage(map);
                        if (adapter.getCount() > 0) {
                            listView.setSelection(adapter.getCount() - 1);
                        }
                        // Clearing both values after a successful send keeps the next release from
                        // re-sending the same file.
                        audiofiletemppath = "";
                        AudioTime = 0;
                    }

                }
            }.execute();
        }

    }

    /**
     * 发送图片聊天信息
     *
     * @param path 路径
     */
    private void postTalkImage(final String path) {
        // Requires a network and a path of at least eight characters. The panels are closed and
        // the progress dialog is shown before uploading.
        if (NetUtil.isNetConnected(this) && path != null && path.length() >= 8) {
            resetBottomBar();
            progressDialog.show();
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... param) {

                    String url = ConfigUtils.baseurl
                            + "index.php?d=android&c=talk&m=group_save";

                    RequestParams requestParams = new RequestParams();

                    requestParams.addBodyParameter("uid", sharePreferenceUtil.getUid());
                    requestParams.addBodyParameter("classname", classname);
                    requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());


                    // When ImageUtils.ImageSize reports true, ZoomImageView is given the same path
                    // as input and output with 900, 900, and the file it returns is uploaded;
                    // otherwise the original file is uploaded.
                    if (path.length() > 4) {
                        File file = new File(path);
                        if (ImageUtils.ImageSize(file)) {
                            file = ImageUtils.ZoomImageView(path, path, 900,
                                    900);
                            requestParams.addBodyParameter("thumb", file);
                        } else {
                            requestParams.addBodyParameter("thumb", file);
                        }

                    }
                    return HttpsUtils.httpPost(url, requestParams);
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    progressDialog.dismiss();
                    if (result == null) {
                        // 加载错误
                        ToastUtils.showShort(TalkGroupActivity.this, "发送失败");
                    } else if (result.contains("error_code")) {
                        ToastUtils.showShort(TalkGroupActivity.this, "发送图片失败");
                    } else {
                        // On success the server's JSON is parsed and its "msg" value is used as
                        // the thumb shown in the list entry.
                        Map<String, Object> map_thumb = Common.str2map(result);

                        Map<String, String> map = new HashMap<String, String>();

                        map.put("audio", "");
                        map.put("audio_time", "");
                        map.put("title", "");
                        map.put("thumb", map_thumb.get("msg").toString());
                        map.put("member_thumb", sharePreferenceUtil.getHeadIcon());


                        adapter.upDataMessage(map);
                        if (adapter.getCount() > 0) {
                            listView.setSelection(adapter.getCount() - 1);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Closes whichever bottom panel is open and clears both flags. It does nothing when neither
     * panel is open.
     */
    private void resetBottomBar() {
        if (isopenexpression) {
            isopenmoreresid = false;
            layoutmore.setVisibility(View.GONE);
            isopenexpression = false;
            viewPager.setVisibility(View.GONE);
            linearLayout_exp.setVisibility(View.GONE);
        } else if (isopenmoreresid) {
            isopenmoreresid = false;
            layoutmore.setVisibility(View.GONE);
            isopenexpression = false;
            viewPager.setVisibility(View.GONE);
            linearLayout_exp.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the emoji pager views and copies the Expressions tables into fields. editText finds
     * the same view as message, so emoji land in the box that gets sent.
     */
    private void initviewexp() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        editText = (EditText) findViewById(R.id.message);
        expressionImages = Expressions.expressionImgs;
        expressionImageNames = Expressions.expressionImgNames;
        expressionImages1 = Expressions.expressionImgs1;
        expressionImageNames1 = Expressions.expressionImgNames1;
        expressionImages2 = Expressions.expressionImgs2;
        expressionImageNames2 = Expressions.expressionImgNames2;
        page0 = (ImageView) findViewById(R.id.page0_select);
        page1 = (ImageView) findViewById(R.id.page1_select);
        page2 = (ImageView) findViewById(R.id.page2_select);
        TalkAddExp = (ImageButton) findViewById(R.id.talk_add);
        TalkAddExp.setOnClickListener(this);
        linearLayout_exp = (LinearLayout) findViewById(R.id.page_select);
        listGrid = new ArrayList<GridView>();
    }

    /**
     * Only the first grid is filled here. The second and third are filled when their pages are
     * selected in GuidePageChangeListener.
     */
    private void initViewPager() {
        LayoutInflater inflater = getLayoutInflater();
        gView1 = (GridView) inflater.inflate(R.layout.talk_grid1, null);
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        // Fixed 24 cells per page; expressionImages must hold at least 24 entries or this loop
        // throws.
        for (int i = 0; i < 24; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", expressionImages[i]);
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
                R.layout.talk_gridview_image, new String[]{"image"},
                new int[]{R.id.imageView1});
        gView1.setAdapter(simpleAdapter);
        gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                gridviewonclickListener(expressionImages, expressionImageNames,
                        position);
            }
        });
        listGrid.add(gView1);

        gView2 = (GridView) inflater.inflate(R.layout.talk_grid2, null);
        listGrid.add(gView2);

        gView3 = (GridView) inflater.inflate(R.layout.talk_grid3, null);
        listGrid.add(gView3);

        // The pages are the three preinflated grids, so instantiateItem adds the stored view and
        // returns it as its own key, which isViewFromObject compares by identity.
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return listGrid.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(listGrid.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(listGrid.get(position));
                return listGrid.get(position);
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * gridview的表情点击监听函数
     *
     * @param imageRID  ，images id
     * @param imagename ，images 名称数组
     * @param position  ，images 的位置
     */
    private void gridviewonclickListener(int[] imageRID, String[] imagename,
                                         int position) {
        // The modulo keeps the drawable index inside imageRID, but imagename[position] is indexed
        // directly.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                imageRID[position % imageRID.length]);
        ImageSpan imageSpan = new ImageSpan(this, bitmap);
        // The first and last characters of the name are dropped and the span covers the rest. For
        // example, a six-character name gives a four-character string with the image spanning 0 to
        // 4.
        SpannableString spannableString = new SpannableString(
                imagename[position].substring(1,
                        imagename[position].length() - 1));
        spannableString.setSpan(imageSpan, 0,
                imagename[position].length() - 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.append(spannableString);
    }

    /**
     * 拍照
     */
    private void takeCamera() {
        // Without mounted external storage only a log line is written. Otherwise the photo target
        // DCIM/Camera/<millis>.jpg is created under external storage, and the camera app is asked
        // to write to it.
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            Log.v("TestFile", "内存卡不存在，请检查内存卡 ！");
        } else {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/DCIM/Camera/";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The path is kept in a field because the camera result intent does not carry it;
            // onActivityResult uploads from this path.
            camerapath = path + System.currentTimeMillis() + ".jpg";
            File file = new File(camerapath);
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, TAKE_CAMREA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The screen may be recreated while the camera app is in front.
        outState.putString("camerapath", camerapath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path saved before recreation, using "" when it is absent, which
        // onActivityResult then reports as a failed photo.
        camerapath = savedInstanceState.getString("camerapath", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled; a cancelled camera or picker is ignored.
        if (requestCode == TAKE_CAMREA && resultCode == RESULT_OK) {
            if (!camerapath.isEmpty()) {
                postTalkImage(camerapath);
            } else {
                ToastUtils.show(TalkGroupActivity.this, "拍照失败", Toast.LENGTH_LONG);
            }
        }
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
            dopickphoto(data);
        }
        // super is called after both request codes are checked.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a picker result into a file path and uploads it. A null intent, a null Uri or an
     * unresolvable path each show an error toast.
     */
    private void dopickphoto(Intent data) {
        if (data == null) {
            Toast.makeText(TalkGroupActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
        } else {
            Uri photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(TalkGroupActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
            // The path is read from the MediaStore DATA column. When the provider has no such
            // column, or returns no row, picPath stays null.
            String[] projection = {MediaStore.Images.Media.DATA};
            String picPath = null;
            // The cursor is closed on every non-null path before the upload starts.
            Cursor cursor = getContentResolver().query(photoUri, projection, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (columnIndex >= 0 && cursor.moveToFirst()) {
                    picPath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            if (picPath != null) {
                postTalkImage(picPath);
            } else {
                Toast.makeText(TalkGroupActivity.this, "选择文件不正确", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Back first closes an open emoji pager or "more" panel and returns false. Only when neither
     * is open does the key reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isback = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isopenexpression) {
                isopenmoreresid = false;
                layoutmore.setVisibility(View.GONE);
                isopenexpression = false;
                viewPager.setVisibility(View.GONE);
                linearLayout_exp.setVisibility(View.GONE);
            } else if (isopenmoreresid) {
                isopenmoreresid = false;
                layoutmore.setVisibility(View.GONE);
                isopenexpression = false;
                viewPager.setVisibility(View.GONE);
                linearLayout_exp.setVisibility(View.GONE);
            } else {
                isback = super.onKeyDown(keyCode, event);
            }
        } else {
            isback = super.onKeyDown(keyCode, event);
        }
        return isback;
    }

    /**
     * Any touch that no child view consumed hides the soft keyboard before normal handling
     * continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //隐藏软键盘
        InputMethodManager imeManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imeManager.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return super.onTouchEvent(event);
    }

    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Map<String, String> dataMap = (Map<String, String>) adapter.getItem(position);

        }

    };

    /**
     * A single instance is attached to the list, so pos, msgId and the lazily built dialog persist
     * between long presses.
     */
    private class onItemLongClick implements AdapterView.OnItemLongClickListener {
        /**
         * Overwritten on every long press; the dialog's single OK listener reads them, so it
         * deletes the most recently pressed item.
         */
        int pos;
        String msgId;
        private AlertDialog.Builder builder;

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                       long item) {
            this.pos = position;

            final Map<String, String> dataMap = (Map<String, String>) adapter.getItem(position);
            LogHelper.e(dataMap.get("uid") + "..........1214");
            msgId = dataMap.get("id");

            // The delete dialog is offered only when the item's "uid" equals the logged-in user's
            // id; other items do nothing.
            if (MyApplication.getInstance().getSpUtil().getUid()
                    .equals(dataMap.get("uid"))) {
                // The builder and its listener are created once, and each show() builds a new
                // dialog from them.
                if (builder == null) {
                    builder = new AlertDialog.Builder(TalkGroupActivity.this);
                    builder.setTitle("删除");
                    builder.setMessage("是否要清除这条聊天信息？");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteMyMsg(pos, msgId);

                                }
                            });
                    builder.setNegativeButton("取消", null);
                }
                builder.show();
            }
            // Returns false, reporting the long press as not consumed.
            return false;
        }
    }

    /**
     * Forwards the raw push string to messageXGHandler. That handler was created with the thread
     * that constructed the activity, so the parsing and list updates run on that thread's Looper.
     */
    @Override
    public void onMessageJG(String message) {
        LogHelper.w("onMessageJg:" + message);
        android.os.Message msg = new android.os.Message();
        msg.obj = message;
        messageXGHandler.sendMessage(msg);
    }

    /**
     * Parses a push whose message data sits under "custom_content" with the title at the root.
     * Group messages from other users are appended to the list.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;

            try {
                JSONObject message_root = new JSONObject(message);
                JSONObject messageJson = message_root.getJSONObject("custom_content");

                // getString throws when a key is missing, and that JSONException is caught below,
                // so a push lacking "type" or "uid" is ignored.
                if (messageJson.getString("type") != null
                        && (messageJson.getString("type")).equals("group")
                        && !(messageJson.getString("uid")).equals(sharePreferenceUtil.getUid())) {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", message_root.getString("title"));
                    map.put("uid", messageJson.getString("uid"));
                    map.put("thumb", messageJson.getString("thumb"));
                    map.put("audio", messageJson.getString("audio"));
                    map.put("audio_time", messageJson.getString("audio_time"));
                    map.put("addtime", messageJson.getString("addtime"));
                    map.put("truename", messageJson.getString("truename"));

                    adapter.upDataMessage(map);
                    if (adapter.getCount() > 0) {
                        listView.setSelection(adapter.getCount() - 1);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Handles flat push JSON. Only "group" pushes for the current to_tag lead to a detail fetch by
     * "id", and anything malformed ends in the catch.
     */
    private Handler messageXGHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;
            try {
                JSONObject messageJson = new JSONObject(message);
                if (messageJson.getString("type") != null
                        && (messageJson.getString("type")).equals("group")
                        && (messageJson.getString("tag")).equals(to_tag)){
                    if (messageJson.getString("id") != null) {
                        String id = messageJson.getString("id");
                        getPushMessage(id);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * These receiver callbacks are intentionally empty for this screen.
     */
    @Override
    public void onNotifyJG(String title, String content) {}

    @Override
    public void onNetChangeJG(boolean isNetConnected) {}

    /**
     * Moves the focused dot to the selected page. Selecting page 1 or 2 also rebuilds that grid's
     * adapter and click listener each time.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // For page 0 only dots 0 and 1 are updated.
            switch (position) {
                case 0:
                    page0.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));

                    break;
                case 1:
                    page1.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_focused));
                    page0.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page2.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));

                    // Same 24-cell layout as the first page, built from the second table; taps
                    // insert names from expressionImageNames1.
                    List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("image", expressionImages1[i]);
                        listItems.add(listItem);
                    }
                    SimpleAdapter simpleAdapter = new SimpleAdapter(
                            TalkGroupActivity.this, listItems,
                            R.layout.talk_gridview_image,
                            new String[]{"image"}, new int[]{R.id.imageView1});
                    gView2.setAdapter(simpleAdapter);
                    gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int position, long arg3) {
                            gridviewonclickListener(expressionImages1,
                                    expressionImageNames1, position);
                        }
                    });
                    break;
                case 2:
                    page2.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));
                    page0.setImageDrawable(getResources().getDrawable(
                            R.drawable.page_unfocused));

                    List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("image", expressionImages2[i]);
                        listItems1.add(listItem);
                    }
                    SimpleAdapter simpleAdapter1 = new SimpleAdapter(
                            TalkGroupActivity.this, listItems1,
                            R.layout.talk_gridview_image,
                            new String[]{"image"}, new int[]{R.id.imageView1});
                    gView3.setAdapter(simpleAdapter1);
                    gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int position, long arg3) {
                            gridviewonclickListener(expressionImages2,
                                    expressionImageNames2, position);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Fetches one message's detail and appends it unless its "uid" is the current user's, since
     * the user's own messages are already shown locally.
     */
    private void getPushMessage(final String id) {
        String url = ConfigUtils.baseurl + "index.php?d=android&c=talk&m=group_detail&id=" + id;
        new AsyncTask<Void, Void, Map<String, String>>() {

            @Override
            protected Map<String, String> doInBackground(Void... arg0) {
                return Common.getDetail(url);
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                // 更新界面信息
                super.onPostExecute(result);
                LogHelper.e("result:" + result);
                // A result without "uid" is dropped; the list is not changed.
                if (result.containsKey("uid")) {
                    if (!result.get("uid").equals(sharePreferenceUtil.getUid())) {
                        adapter.upDataMessage(result);
                        if (adapter.getCount() > 0) {
                            listView.setSelection(adapter.getCount() - 1);
                        }
                    }
                }
            }
        }.execute();
    }
    /**
     * Sends a GET delete for the message id and, when the response lacks "error_code", removes the
     * row at the position captured when the long press happened. A null response does nothing.
     */
    private void deleteMyMsg(final int position ,final String id) {

        if (NetUtil.isNetConnected(TalkGroupActivity.this)) {

            final String path = ConfigUtils.baseurl  + "index.php?d=android&c=talk&m=group_delete&id=" + id;

            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPostExecute(String result) {


                    if (result != null) {
                        final String errorCode="error_code";

                        LogHelper.e(result);
                        // Success is judged only by the absence of the substring "error_code" in
                        // the response text.
                        if (result.indexOf(errorCode) == -1) {
                            adapter.removeMsg(position);
                            ToastUtils.showLong(mContext, "删除成功！");
                        } else {
                            ToastUtils.showLong(mContext, "删除失败！");
                        }
                        super.onPostExecute(result);
                    }

                }

                @Override
                protected String doInBackground(Void... params) {

                    return HttpsUtils.getString(path);
                }
            }.execute();
        }
    }

}
