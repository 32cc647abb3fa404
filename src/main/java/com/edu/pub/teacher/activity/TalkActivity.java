/*
 * Runs a one-to-one chat screen between the logged-in user and the peer whose id comes in the
 * intent. History is pulled page by page into a pull-to-refresh list backed by TalkListAdapter.
 * Text, hold-to-talk voice recordings and gallery or camera photos are posted to the same save
 * endpoint on background AsyncTasks, and each send appends a row locally and scrolls to the
 * bottom. While resumed, the activity is registered with JGMessageReceiver, so a pushed notice
 * from the current peer triggers a detail fetch whose result is appended. Flags for voice mode,
 * the emoji pager and the more-options panel decide which bottom-bar widgets show, and the back
 * key closes an open panel first.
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
import android.os.Message;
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
import com.edu.pub.teacher.adapter.TalkListAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.broadcast.JGMessageReceiver;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.FileUtils;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.ImageUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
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
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkActivity extends BaseAppCompatActivity implements JGMessageReceiver.JGEventHandler,
        View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells a camera result from
     * a gallery pick by these two values.
     */
    public final static int TAKE_CAMREA = 11;
    public final static int PICK_PHOTO = 22;
    /* 录音未开始 */
    private static int RECODE_STATE = 0;
    /* 正在录音 */
    private static int RECORD_ING = 1;
    /* 完成录音 */
    private static int RECODE_ED = 2;
    private ImageButton TalkAddExp;
    /**
     * Static and public, so it outlives this instance; getNewsList replaces it with a new adapter
     * when page 1 loads, and every append or removal in this class goes through whichever instance
     * is current.
     */
    public static TalkListAdapter adapter;
    private ListView listView;
    private EditText message;
    private Button AudioBT;
    private String typeString = "";
    private Button submit;
    /**
     * History page to request; a pull of mode 2 resets it to 1 and any other pull increments it,
     * and page 1 replaces the list while later pages are appended.
     */
    private int page = 1;
    private ImageButton choiceAudio;
    private ImageButton back;
    private LinearLayout layoutmore;
    /**
     * True while the more-options panel with the photo and camera buttons is shown; opening it
     * closes the emoji pager, and opening the emoji pager closes it.
     */
    private boolean isopenmoreresid = false;
    /**
     * True when the bottom bar is in hold-to-talk voice mode rather than text mode.
     */
    private boolean ISAUDIO = false;
    /**
     * Static id of the peer in this chat, overwritten from the to_uid extra in onCreate; the push
     * handlers compare an incoming from_uid against it and every request sends it as to_uid.
     */
    public static String to_useId = "2";
    SharePreferenceUtil sharePreferenceUtil;
    private AudioUtils audioUtils;
    Handler handler;
    /**
     * Length of the last recording in whole seconds, set on finger release and cleared after a
     * successful upload; postAudioTalk refuses to send when it is 0.
     */
    private int AudioTime;
    private boolean isopenexpression = false;

    /**
     * Path of the file being recorded, or empty when there is none; starting a recording fills it,
     * and a too-short, cancelled or successfully sent recording resets it to empty.
     */
    private String audiofiletemppath = "";
    private PullToRefreshListView mPullRefreshListView;

    final Timer timer = new Timer();

    /**
     * Parses a push payload that has title at top level and the other fields under custom_content,
     * and appends a row built directly from those fields when the type is private and the sender
     * is the current peer.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;
            try {
                JSONObject messageJson = new JSONObject(message);

                JSONObject customJson = messageJson.getJSONObject("custom_content");

                // getString throws JSONException for a missing key, which the catch below
                // swallows, so a payload lacking type or from_uid is ignored instead of crashing.
                if (customJson.getString("type") != null
                        && customJson.getString("type").equals("private")
                        && customJson.getString("from_uid").equals(to_useId)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("from_uid", to_useId);
                    map.put("title", messageJson.getString("title"));
                    map.put("audio", customJson.getString("audio"));
                    map.put("audio_time", customJson.getString("audio_time"));
                    map.put("thumb", customJson.getString("thumb"));
                    map.put("addtime", customJson.getString("addtime"));
                    adapter.upDataMessage(map);// 增加一条记录
                    if (adapter.getCount() > 0) {
                        listView.setSelection(adapter.getCount() - 1);// 滚动条到底部
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles pushes forwarded by onMessageJG; here the payload itself is the custom object, and
     * only its id is used, while the full message is fetched by getPushMessage.
     */
    private Handler mXGHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;
            try {
                JSONObject customJson = new JSONObject(message);

                if (customJson.getString("type") != null
                        && customJson.getString("type").equals("private")
                        && customJson.getString("from_uid").equals(to_useId)) {

                    LogHelper.e(customJson.toString());

                    if (customJson.getString("id") != null) {
                        String id = customJson.getString("id");//获取聊天内容 id
                        getPushMessage(id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches the detail of one pushed message by id off the main thread and appends it back on
     * the main thread, unless its uid is the logged-in user's own, because messages sent from this
     * device are already added when sent. A result without a uid key is dropped.
     */
    private void getPushMessage(String id) {
        new AsyncTask<Void, Void, Map<String, String>>() {
            @Override
            protected Map<String, String> doInBackground(Void... arg0) {
                Map<String, String> dataMap = Common.getDetail(ConfigUtils.baseurl
                        + "index.php?d=android&c=talk&m=p2p_detail&id=" + id);
                LogHelper.e(dataMap.toString());
                return dataMap;
            }

            protected void onPostExecute(Map<String, String> result) {
                super.onPostExecute(result);
                if (result.containsKey("uid")) {
                    if (result.get("uid").equals(sharePreferenceUtil.getUid())) {
                    } else {
                        adapter.upDataMessage(result);
                        if (adapter.getCount() > 0) {
                            listView.setSelection(adapter.getCount() - 1);// 滚动条到底部
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Hold-to-talk gesture on the voice button: pressing starts recording and shows the recording
     * popup, sliding far enough vertically switches to the cancel popup, and releasing stops
     * recording and either discards the file or uploads it.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Y coordinate of the press, compared with each move to decide whether the gesture has
        // become a cancel.
        int downY;
        // Set while the cancel popup is shown; read on release to discard the recording instead of
        // sending it.
        boolean ISCANCEL = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = (int) Math.abs(event.getY());
                    audioUtils.ShowAudiopopupWindow(titleText);
                    AudioBT.setBackgroundResource(R.drawable.audio_open);
                    opentime = System.currentTimeMillis();// 记录时间
                    // Guard so a second ACTION_DOWN while already recording does not start another
                    // recorder and replace the current path.
                    if (RECODE_STATE != RECORD_ING) {
                        RECODE_STATE = RECORD_ING;
                        audiofiletemppath = AudioUtils.StartAudiorecorder();
                        ISCANCEL = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (RECODE_STATE == RECORD_ING) {
                        int moveY = (int) Math.abs(event.getY());
                        // A vertical travel of more than 80 pixels means cancel: down at y=500 and
                        // a move to y=410 differ by 90, so the cancel popup replaces the recording
                        // one, and moving back within 80 restores it. The isShowing checks stop a
                        // popup from being shown again on every move event.
                        if (Math.abs(downY - moveY) > 80) {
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
                case MotionEvent.ACTION_UP:
                    // Reset first so a discarded recording leaves no stale length behind.
                    AudioTime = 0;
                    audioUtils.DismissAudioPopupWindow();
                    audioUtils.DismissCancelPopupWindow();
                    AudioBT.setBackgroundResource(R.drawable.audio_close);
                    if (RECODE_STATE == RECORD_ING) {
                        RECODE_STATE = RECODE_ED;
                        AudioUtils.stopAudiorecorder();
                    }
                    closetime = System.currentTimeMillis();// 获取录音时间
                    // Presses shorter than one second are rejected and their file deleted; for
                    // example, 800 ms between down and up gives the toast and no upload.
                    if (closetime - opentime < 1000) {
                        ToastUtils.showShort(mContext, "录音时间小于1S，请重新录制！");
                        File file = new File(audiofiletemppath);
                        if (file.exists()) {
                            file.delete();
                            audiofiletemppath = "";
                        }
                    } else {
                        if (ISCANCEL) {
                            ToastUtils.showShort(mContext, "滑动取消录音！");
                            File file = new File(audiofiletemppath);
                            if (file.exists()) {
                                file.delete();
                                audiofiletemppath = "";
                            }
                        } else {
                            // (closetime - opentime) / 1000 is long division, so the fraction is
                            // dropped before rounding: 2700 ms gives 2 seconds and 1999 ms gives
                            // 1.
                            AudioTime = Math.round((closetime - opentime) / 1000);
                            postAudioTalk();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the button's own handling of the touch proceed as well.
            return false;
        }
    };


    /**
     * mPullRefreshListView and the other views that init() looks up must already be assigned when
     * this runs, since they are used here without being looked up. With both name and to_uid
     * extras, the peer id is stored before the first history load so the list URL targets the
     * right conversation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputMethodManager imeManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imeManager.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
        // Order matters: initviewexp creates listGrid and looks up the pager that initViewPager
        // fills.
        initviewexp();
        initViewPager();
        if (getIntent().getStringExtra("name") != null
                && getIntent().getStringExtra("to_uid") != null) {
            titleText.setText(getIntent().getStringExtra("name"));
            to_useId = getIntent().getStringExtra("to_uid");
        } else {
            // finish() does not return from onCreate, so the code below still runs with the
            // previous value of to_useId.
            finish();
        }

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh() {
                // Mode 2 reloads from page 1; any other pull direction loads the next page.
                if (mPullRefreshListView.getCurrentMode() == 2) {
                    page = 1;
                    getNewsList();
                } else {
                    page++;
                    getNewsList();
                }
            }
        });
        getNewsList();
    }

    public int setLayoutView() {
        return R.layout.talk;
    }

    @Override
    protected void initToolbar() {
        setToolText("聊天室", false, null);
    }

    /**
     * Looks up the list and input widgets and wires their listeners: the voice button gets the
     * hold-to-talk touch listener and the other buttons route through onClick. An empty adapter is
     * attached at once so appends work before the first page arrives; a title extra, if present,
     * sets the title text.
     */
    public void init() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(clickListener);
        listView.setOnItemLongClickListener(new onItemLongClick());
        adapter = new TalkListAdapter(this);
        listView.setAdapter(adapter);
        message = (EditText) findViewById(R.id.message);
        submit = (Button) findViewById(R.id.submit);
        choiceAudio = (ImageButton) findViewById(R.id.talk_choice);
        AudioBT = (Button) findViewById(R.id.talk_audio);
        AudioBT.setOnTouchListener(onTouchListener);
        submit.setOnClickListener(this);
        message.setOnClickListener(this);
        choiceAudio.setOnClickListener(this);
        this.findViewById(R.id.talk_expressionbut).setOnClickListener(this);
        this.findViewById(R.id.talk_selectimage_photo).setOnClickListener(this);
        this.findViewById(R.id.talk_selectimage_camera).setOnClickListener(this);
        layoutmore = (LinearLayout) this.findViewById(R.id.linearlayout_moreselect);

        if (getIntent().getStringExtra("title") != null) {
            titleText.setText(getIntent().getStringExtra("title"));
        }
        audioUtils = new AudioUtils(this);

        // One progress dialog is reused for every image upload and dismissed again in onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在发送");
    }

    /**
     * Unregisters from push delivery, paired with the add in onResume, so pushes reach this screen
     * only while it is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JGMessageReceiver.JGList.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JGMessageReceiver.JGList.add(this);
        // Clears the unread counter for this peer each time the conversation becomes visible.
        MyApplication.getInstance().getMessageDB()
                .clearNewCount(to_useId);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }

    private long opentime;
    private long closetime;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the more-options panel; either way the emoji pager and its dots are hidden,
            // so at most one panel shows.
            case R.id.talk_add:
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
            // Switches between text mode, where the input, emoji button and send button are
            // visible, and voice mode, where only the hold-to-talk button is; entering voice mode
            // also hides the emoji pager.
            case R.id.talk_choice:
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
            // With a network and non-empty text, the message is shown in the list before the
            // upload; postTalk then reads the same text and clears the box, so calling postTalk
            // first would clear the text before the row was built. Offline, the tap does nothing.
            case R.id.submit:
                if (NetUtil.isNetConnected(this)) {
                    if (!message.getText().toString().isEmpty()) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("title", message.getText().toString());
                        map.put("audio", "");
                        map.put("audio_time", "");
                        map.put("thumb", "");
                        // The local row carries only the user's avatar and the text, with empty
                        // audio and thumb fields and no from_uid.
                        map.put("member_thumb", sharePreferenceUtil.getHeadIcon());
                        adapter.upDataMessage(map);// 增加一条记录
                        if (adapter.getCount() > 0) {
                            listView.setSelection(adapter.getCount() - 1);// 滚动条到底部
                        }
                        postTalk();
                    } else {
                        ToastUtils.show(this, "内容不能为空", Toast.LENGTH_LONG);
                    }
                }
                break;
            // Toggles the emoji pager; opening it closes the more-options panel, and the keyboard
            // is hidden in both cases.
            case R.id.talk_expressionbut://不显示软键盘
                if (isopenexpression == true) {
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
                //隐藏软键盘
                KeyboardUtlis.keyboardDisappear(this);
                break;
            // Opens a picker for any image type; the chosen item comes back to onActivityResult
            // under PICK_PHOTO.
            case R.id.talk_selectimage_photo:
                if (FileUtils.SDCardExist(this)) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, PICK_PHOTO);
                }
                break;
            case R.id.talk_selectimage_camera:
                takeCamera();
                break;
            default:
                break;
        }

    }

    /**
     * Built on the main thread in getNewsList and read by its background task.
     */
    private String listurl;


    /**
     * Loads one page of history for the current peer. Page 1 replaces the adapter with a fresh
     * one, later pages are added through updataMsg, an empty later page only shows a toast, and a
     * null result from Common.strtolist shows an error toast. Nothing happens when offline.
     */
    private void getNewsList() {
        listurl = ConfigUtils.baseurl
                + "index.php?d=android&c=talk&m=p2p_list&from_uid="
                + sharePreferenceUtil.getUid() + "&to_uid=" + to_useId + "&page=" + page;
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Object, Object, List<Map<String, String>>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mPullRefreshListView.setRefreshing();
                }

                @Override
                protected List<Map<String, String>> doInBackground(Object... params) {
                    String response = HttpsUtils.getString(listurl);
                    return Common.strtolist(response);
                }

                @Override
                protected void onPostExecute(final List<Map<String, String>> result) {
                    // The refresh indicator started in onPreExecute is completed before any result
                    // check, so it stops on failure too.
                    mPullRefreshListView.onRefreshComplete();
                    if (result == null) {
                        ToastUtils.showShort(TalkActivity.this, "数据加载有误，请稍候尝试！");
                    } else {
                        if (page == 1) {
                            // A new adapter is built from the result and attached, replacing the
                            // static reference that all other appends use.
                            adapter = new TalkListAdapter(TalkActivity.this, result);
                            listView.setAdapter(adapter);
                        } else {
                            if (result.isEmpty()) {
                                ToastUtils.showShort(TalkActivity.this, "信息已经加载完毕！");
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

    private ProgressDialog progressDialog;

    /**
     * Sends the text in the message box as a text message. The text is captured and the box
     * cleared before the task starts, and the send button stays disabled until the response
     * arrives, so the same text cannot be posted twice. A null response or one containing
     * error_code shows a failure toast, while the row already added by onClick stays in the list.
     */
    private void postTalk() {
        if (NetUtil.isNetConnected(this)) {
            if (!message.getText().toString().isEmpty()) {
                resetBottomBar();
                if (adapter.getCount() > 0) {
                    listView.setSelection(adapter.getCount() - 1);// 滚动条到底部
                }

                final String messageString = message.getText().toString();
                message.setText("");
                submit.setEnabled(false);
                new AsyncTask<Void, Void, String>() {
                    protected String doInBackground(Void... param) {
                        String url = ConfigUtils.baseurl + "index.php?d=android&c=talk&m=p2p_save";
                        RequestParams requestParams = new RequestParams();
                        requestParams.addBodyParameter("from_uid",
                                sharePreferenceUtil.getUid());
                        requestParams.addBodyParameter("to_uid", to_useId);
                        requestParams.addBodyParameter("title", messageString);
                        return HttpsUtils.httpPost(url, requestParams);
                    }

                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        submit.setEnabled(true);
                        if (result == null) {
                            ToastUtils.showShort(TalkActivity.this, "发送失败");
                        } else if (result.contains("error_code")) {
                            ToastUtils.showShort(TalkActivity.this, "发送失败");
                        } else {
                            message.setText("");
                            submit.setEnabled(true);
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Uploads the current recording file with its length; a path shorter than 4 characters or a
     * length of 0 returns without a request. Only after a response without error_code is a row
     * with the local file path added and the path and length cleared; on failure they are kept.
     */
    private void postAudioTalk() {
        if (NetUtil.isNetConnected(this)) {

            if (audiofiletemppath.length() < 4)
                return;
            if (AudioTime == 0)
                return;
            new AsyncTask<Void, Void, String>() {

                protected String doInBackground(Void... param) {
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=talk&m=p2p_save";
                    RequestParams requestParams = new RequestParams();
                    requestParams.addBodyParameter("from_uid",
                            sharePreferenceUtil.getUid());
                    requestParams.addBodyParameter("to_uid", to_useId);
                    requestParams.addBodyParameter("audio_time", String.valueOf(AudioTime));
                    // The file part is attached only for paths longer than 4 characters, so a path
                    // of exactly 4 passes the guard above but is sent without audio.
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
                        ToastUtils.showShort(TalkActivity.this, "发送失败");
                    } else if (result.contains("error_code")) {
                        ToastUtils.showShort(TalkActivity.this, "发送失败");
                    } else {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("audio", audiofiletemppath);
                        map.put("audio_time", String.valueOf(AudioTime));
                        map.put("title", "");
                        map.put("thumb", "");
                        map.put("member_thumb", sharePreferenceUtil.getHeadIcon());
                        adapter.upDataMessage(map);// 增加一条记录
                        if (adapter.getCount() > 0) {
                            listView.setSelection(adapter.getCount() - 1);// 滚动条到底部
                        }
                        audiofiletemppath = "";
                        AudioTime = 0;
                    }
                }
            }.execute();
        }
    }

    /**
     * Offers deletion of a long-pressed message. One dialog builder is created on first use and
     * reused, so its single confirm listener reads pos and msgId from fields that each long press
     * updates. Returning false leaves the long press unconsumed.
     */
    private class onItemLongClick implements AdapterView.OnItemLongClickListener {
        private AlertDialog.Builder builder;
        int pos;
        String msgId;

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View v,int position, long arg3) {
            final Map<String, String> dataMap = (Map<String, String>) adapterView.getAdapter().getItem(position);
            pos = position;
            // 对话框只创建一次，所以当前选中的消息 id 需每次更新
            msgId = dataMap.get("id");
            // Compared against the logged-in uid from MyApplication's preference helper, so only
            // the user's own messages offer deletion.
            if (MyApplication.getInstance().getSpUtil().getUid().equals(
                    dataMap.get("from_uid"))) {
                if (builder == null) {
                    builder = new AlertDialog.Builder(TalkActivity.this);
                    builder.setTitle("删除");
                    builder.setMessage("是否要清除这条聊天信息？");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteMyMsg(pos, msgId);
                                }
                            });
                    builder.setNegativeButton("取消", null);
                }
                builder.show();
            }
            return false;
        }
    }

    /**
     * Requests deletion by id and, when the response lacks error_code, removes the row at the
     * position captured at long-press time. A null response shows nothing, and offline no request
     * is made.
     */
    private void deleteMyMsg(final int position, String id) {
        if (NetUtil.isNetConnected(this)) {
            final String path = ConfigUtils.baseurl
                    + "index.php?d=android&c=talk&m=p2p_delete&id=" + id;
            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPostExecute(String result) {
                    if (result != null) {
                        String code = "error_code";// 返回错误
                        if (result.indexOf(code) == -1) {
                            adapter.removeMsg(position);
                            ToastUtils.showShort(mContext, "删除成功！");
                        } else {
                            ToastUtils.showShort(mContext, "删除失败！");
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

    /**
     * Closes whichever of the emoji pager or more-options panel is open and clears both flags;
     * with neither flag set it leaves the views untouched. Called before text and image sends.
     */
    private void resetBottomBar() {
        if (isopenexpression == true) {
            isopenmoreresid = false;
            layoutmore.setVisibility(View.GONE);
            isopenexpression = false;
            viewPager.setVisibility(View.GONE);
            linearLayout_exp.setVisibility(View.GONE);
        } else if (isopenmoreresid == true) {
            isopenmoreresid = false;
            layoutmore.setVisibility(View.GONE);
            isopenexpression = false;
            viewPager.setVisibility(View.GONE);
            linearLayout_exp.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long itemid) {
            Map<String, String> item = (Map<String, String>) adapter.getItem(position);
        }
    };

    /**
     * 表情选择
     */
    private ViewPager viewPager;
    /**
     * The three emoji grids in page order; the pager adapter serves its pages straight from this
     * list.
     */
    private List<GridView> listGrid;
    private GridView gView1, gView2, gView3;

    /**
     * Parallel arrays for each emoji page: the drawable ids and, at the same index, the text each
     * emoji stands for in the message.
     */
    private int[] expressionImages;
    private String[] expressionImageNames;
    private int[] expressionImages1;
    private String[] expressionImageNames1;
    private int[] expressionImages2;
    private String[] expressionImageNames2;

    /**
     * Page indicator dots under the pager, switched between focused and unfocused in
     * onPageSelected.
     */
    private ImageView page0, page1, page2;
    /**
     * Same view as message, since both come from R.id.message; emoji spans are appended to it and
     * voice mode hides it.
     */
    private EditText editText;
    private LinearLayout linearLayout_exp;


    /**
     * 初始化控件和组件
     */
    private void initviewexp() {
        // The emoji arrays are taken from Expressions as shared references, one image array and
        // one name array per pager page.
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
     * 初始化viewpager
     */
    private void initViewPager() {
        // Only the first grid is filled here, with the first 24 images of expressionImages, which
        // must have at least 24 entries; the second and third grids are inflated empty and get
        // their adapters in onPageSelected.
        LayoutInflater inflater = getLayoutInflater();
        gView1 = (GridView) inflater.inflate(R.layout.talk_grid1, null);
        //生成24个表情
        List<Map<String, Object>> expressList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 24; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", expressionImages[i]);
            expressList.add(map);
        }
        //生成adapter
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, expressList, R.layout.talk_gridview_image,
                new String[]{"image"}, new int[]{R.id.imageView1});
        gView1.setAdapter(simpleAdapter);
        gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                gridviewonclickListener(expressionImages, expressionImageNames, position);
            }
        });
        listGrid.add(gView1);
        gView2 = (GridView) inflater.inflate(R.layout.talk_grid2, null);
        listGrid.add(gView2);
        gView3 = (GridView) inflater.inflate(R.layout.talk_grid3, null);
        listGrid.add(gView3);
        // instantiateItem adds the grid itself and returns it, so isViewFromObject can match pages
        // by identity; destroyItem removes that same grid, which can be added again later because
        // listGrid keeps it.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public int getCount() {
                return listGrid.size();
            }

            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(listGrid.get(position));
            }

            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(listGrid.get(position));
                return listGrid.get(position);
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * Moves the focused dot to the selected page and, for pages 1 and 2, rebuilds that page's grid
     * adapter from the first 24 entries of its image array each time the page is selected.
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
            switch (position) {
                case 0:
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    break;
                case 1:
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("image", expressionImages1[i]);
                        listItems.add(listItem);
                    }
                    SimpleAdapter simpleAdapter = new SimpleAdapter(TalkActivity.this, listItems, R.layout.talk_gridview_image,
                            new String[]{"image"}, new int[]{R.id.imageView1});
                    gView2.setAdapter(simpleAdapter);
                    gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            gridviewonclickListener(expressionImages1, expressionImageNames1, position);
                        }
                    });
                    break;
                case 2:
                    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("image", expressionImages2[i]);
                        listItems1.add(listItem);
                    }
                    SimpleAdapter simpleAdapter1 = new SimpleAdapter(TalkActivity.this, listItems1, R.layout.talk_gridview_image,
                            new String[]{"image"}, new int[]{R.id.imageView1});
                    gView3.setAdapter(simpleAdapter1);
                    gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            gridviewonclickListener(expressionImages2, expressionImageNames2, position);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * gridview 点击表情事件
     *
     * @param imageRID
     * @param imagename 根据图像名称将EditText对应文字替换
     * @param position  将对应的图像放在对应的EditText
     */
    private void gridviewonclickListener(int[] imageRID, String[] imagename, int position) {
        // The image index wraps with modulo, but the name lookup uses position directly, so
        // imagename needs at least position + 1 entries.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), imageRID[position % imageRID.length]);
        ImageSpan imageSpan = new ImageSpan(this, bitmap);
        // The name's first and last characters are dropped and the image span covers all that
        // remains: for a 6-character name, substring(1, 5) keeps 4 characters and the span runs
        // from 0 to 6 - 2 = 4.
        String str = imagename[position].substring(1, imagename[position].length() - 1);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(imageSpan, 0, imagename[position].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending puts the emoji at the end of the text, not at the cursor.
        editText.append(spannableString);
    }

    /**
     * Target file of the current camera capture, empty until takeCamera runs; it is saved across
     * recreation so onActivityResult still knows where the photo was written.
     */
    private String camerapath = "";

    /**
     * Without mounted external storage, only a log line is written and no camera starts. Otherwise
     * it makes sure DCIM/Camera exists, names the file from the current time in milliseconds plus
     * .jpg, and asks the camera app through EXTRA_OUTPUT to write the full-size photo there.
     */
    private void takeCamera() {
        String sdState = Environment.getExternalStorageState();
        if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
            Log.v("TestFile",
                    "内存卡不存在，请检查内存卡 ！");
            return;
        }
        String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        File dirs = new File(sdCardDir);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        //设置文件名
        camerapath = sdCardDir + System.currentTimeMillis() + ".jpg";
        Uri uri = Uri.fromFile(new File(camerapath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 这样就将文件的存储方式和uri指定到了Camera应用中
        startActivityForResult(intent, TAKE_CAMREA);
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
        // The empty default means a bundle without the key leaves camerapath empty, which
        // onActivityResult reports as a failed capture.
        camerapath = savedInstanceState.getString("camerapath", "");
    }

    /**
     * A camera result sends the file at camerapath, while a gallery result is first resolved to a
     * path; cancelled results of either kind are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_CAMREA && resultCode == RESULT_OK) {
            if (!camerapath.isEmpty()) {
                postTalkImage(camerapath);
            } else {
                ToastUtils.show(this, "拍照失败", Toast.LENGTH_LONG);
            }
        }
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
            dopickphoto(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves the picked content Uri to a file path by querying the content resolver for the
     * media DATA column and reading its first row. A missing intent or Uri, a null cursor, an
     * absent column or an empty result each end in a toast instead of an upload.
     */
    private void dopickphoto(Intent data) {
        String picPath = null;
        if (data == null) {
            Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
        } else {
            Uri photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            } else {
                String[] projection = {MediaStore.Audio.Media.DATA};
                Cursor cursor = getContentResolver().query(photoUri, projection,
                        null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor
                            .getColumnIndex(projection[0]);
                    if (columnIndex >= 0 && cursor.moveToFirst()) {
                        picPath = cursor.getString(columnIndex);
                    }
                    // Closed on every path that obtained a cursor.
                    cursor.close();
                }
                if (picPath != null) {
                    postTalkImage(picPath);
                } else {
                    Toast.makeText(this, "选择文件不正确", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Uploads an image as the thumb part of a save request; null paths and paths under 8
     * characters are ignored. When ImageUtils.ImageSize returns true, the image is scaled to 900
     * by 900 bounds and written back to the same path before upload. On success the new row uses
     * the server's msg value as its thumb rather than the local path.
     */
    private void postTalkImage(final String path) {
        if (NetUtil.isNetConnected(this)) {

            if (path == null)
                return;
            if (path.length() < 8)
                return;
            resetBottomBar();
            // The dialog is dismissed in onPostExecute on every outcome, success or failure.
            progressDialog.show();
            new AsyncTask<Void, Void, String>() {

                protected String doInBackground(Void... param) {
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=talk&m=p2p_save";
                    RequestParams requestParams = new RequestParams();
                    requestParams.addBodyParameter("from_uid",
                            sharePreferenceUtil.getUid());
                    requestParams.addBodyParameter("to_uid", to_useId);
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
                        ToastUtils.showShort(TalkActivity.this, "发送失败");
                    } else if (result.contains("error_code")) {
                        ToastUtils.showShort(TalkActivity.this, "发送失败");
                    } else {

                        Map<String, Object> map_thumb = Common.str2map(result);
                        LogHelper.e(map_thumb.toString());
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("audio", "");
                        map.put("audio_time", "");
                        map.put("title", "");
                        map.put("thumb", map_thumb.get("msg").toString());
                        map.put("member_thumb", sharePreferenceUtil.getHeadIcon());
                        adapter.upDataMessage(map);// 增加一条记录
                        if (adapter.getCount() > 0) {
                            listView.setSelection(adapter.getCount() - 1);// 滚动条到底部
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Back closes an open emoji pager or more-options panel without calling super, so the activity
     * stays; super is consulted only when both are closed or for other keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isexit = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isopenexpression == true) {
                isopenmoreresid = false;
                layoutmore.setVisibility(View.GONE);
                isopenexpression = false;
                viewPager.setVisibility(View.GONE);
                linearLayout_exp.setVisibility(View.GONE);
            } else if (isopenmoreresid == true) {
                isopenmoreresid = false;
                layoutmore.setVisibility(View.GONE);
                isopenexpression = false;
                viewPager.setVisibility(View.GONE);
                linearLayout_exp.setVisibility(View.GONE);
            } else {
                isexit = super.onKeyDown(keyCode, event);
            }
        } else {
            isexit = super.onKeyDown(keyCode, event);
        }
        return isexit;
    }

    // 触屏事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent runs only for touches that no view handled, so tapping empty space
        // hides the keyboard.
        InputMethodManager imeManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imeManager.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return super.onTouchEvent(event);
    }

    /**
     * Called by JGMessageReceiver while this activity is registered; the payload goes to
     * mXGHandler, which was created with the activity on the main thread, so parsing and the
     * follow-up fetch start there.
     */
    @Override
    public void onMessageJG(String message) {
        Message msg = new Message();
        msg.obj = message;
        mXGHandler.sendMessage(msg);
    }

    /**
     * Notifications and network changes are received but not acted on by this screen.
     */
    @Override
    public void onNotifyJG(String title, String content) {

    }

    @Override
    public void onNetChangeJG(boolean isNetConnected) {

    }
}
