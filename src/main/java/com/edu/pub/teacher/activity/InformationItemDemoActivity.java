/*
 * Shows a news item with an optional video above its web page. onCreate checks the Vitamio
 * libraries, injects the views and builds two addresses from the "news_id" extra.
 * initHeadActionBar then calls getdata, which fetches the JSON detail in the background, starts
 * the video when its "video" value is non-empty and then loads the detail page into the WebView.
 * The controller's screen button switches between portrait and a landscape full-screen view,
 * saving and restoring the video's layout size. Vitamio info and buffering callbacks pause, resume
 * and show buffering progress and download rate.
 */
package com.edu.pub.teacher.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.utils.ConfigUtils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.Map;

/**
 * Content:资讯详情
 */
public class InformationItemDemoActivity extends BaseActivity implements MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener{

    /**
     * urlFirst returns the detail map that holds the "video" path, while url is the page shown in
     * the WebView; both get the same id appended.
     */
    private String urlFirst = ConfigUtils.baseurl+"index.php?d=android&c=news&m=detail_json&id=";
    private String url = ConfigUtils.baseurl+"index.php?d=android&c=news&m=detail&id=";
    private TextView title;
    private TextView time;
    private TextView author;
    private TextView content;
    private LinearLayout loadLayout;
    private WebView webView;
    private ProgressBar progressBar;
    private Map<String,String> map;
    MediaController mc;
    private RelativeLayout video_lay;

    /**
     * VideoView
     */
    @InjectView(R.id.video_buffer_activity)
    protected VideoView mVideoView;
    /**
     * 流量
     */
    @InjectView(R.id.video_buffer_activity_download_rate)
    protected TextView downloadRateView;
    /**
     * 百分比
     */
    @InjectView(R.id.video_buffer_activity_load_rate)
    protected TextView loadRateView;
    /**
     * 网络缓冲
     */
    @InjectView(R.id.video_buffer_activity_probar)
    protected ProgressBar pb;
    /**
     * 头布局
     */
    @InjectView(R.id.head_action_rel)
    protected RelativeLayout headLay;
    /**
     * 底布局
     */
    @InjectView(R.id.information_info_web_lay)
    protected RelativeLayout infoLay;

    boolean isFull = false;
    private Uri uri;
    private Context mContext;
    /**
     * Layout width and height of the video view saved by hiden and restored by show.
     */
    private int mWidth, mHeight;
    /**
     * Lets resetShow's hide and re-show of the controller happen only once.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check fails, onCreate returns before the layout is set, so no views are bound
        // and nothing is loaded.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        setContentView(R.layout.activity_information_info);
        // Must follow setContentView, since the injector finds the views in the content just set.
        ButterKnife.inject(this);
        mContext = this;
        //得到新闻的id
        String newsId = getIntent().getStringExtra("news_id");
        if (newsId != null) {
            urlFirst = urlFirst + newsId;
            url = url + newsId;
        } else {
            finish();
        }
        initHeadActionBar();
    }

    @Override
    public void initHeadActionBar() {
        super.initHeadActionBar();
        head_action_title = (TextView) findViewById(R.id.head_action_title);
        head_action_backimage = (ImageView) findViewById(R.id.head_action_backimage);
        video_lay = (RelativeLayout) findViewById(R.id.information_info_video_lay);
        head_action_backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivityForString(InformationItemDemoActivity.this, MainTabActivity.class, "InformationItemActivity", "1");
            }
        });
        head_action_title.setText("资讯详情");
        progressBar = (ProgressBar) findViewById(R.id.newsdetial_progressBar);
        // Called after progressBar and video_lay are found, because the task's result handler and
        // the web client use them.
        getdata();
    }

    private void getdata(){
        if(NetUtil.isNetConnected(InformationItemDemoActivity.this)){
            new AsyncTask<Void,Void,Map<String,String>>(){

                @Override
                protected Map<String, String> doInBackground(Void... arg0) {
                    map = Common.getDetail(urlFirst);
                    return map;
                }
                protected void onPostExecute(Map<String,String> map) {
                    super.onPostExecute(map);
                    //设置视频的播放
                    if (map!=null){
                        String videopath = map.get("video");
                        // An empty "video" value hides the video area; any other value shows it
                        // and hands the path to startVideo.
                        if (!"".equals(videopath)) {
                            video_lay.setVisibility(View.VISIBLE);
                            startVideo(videopath);
                        } else {
                            video_lay.setVisibility(View.GONE);
                        }
                    }
                    //设置webview加载
                    getWeb();

                }
            }.execute();

        }
    }
    /**
     * The page loads only after the detail request finishes, so when offline neither the video nor
     * the page is loaded.
     */
    private void getWeb(){
        webView = (WebView) findViewById(R.id.newsdetial_webview);
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient());
    }
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the player for one path: an empty path only shows a toast; otherwise the URI is set
     * and the controller, listeners and focus are attached.
     */
    void startVideo(String videopath) {
        if(videopath.equals("")){
            Toast.makeText(mContext,"暂无视频",Toast.LENGTH_LONG).show();
        }else {
            uri = Uri.parse(videopath);
            mVideoView.setVideoURI(uri);
            // Pausing right after setting the URI keeps the clip from starting by itself, so it
            // waits for the user to press play.
            mVideoView.pause();
            mc = new MediaController(this);
            // The controller's screen button calls changeScreen, which is the only path into full
            // screen here.
            mc.setScreenListener(new MediaController.ScreenListener() {
                @Override
                public void change() {
                    changeScreen();
                }
            });
            mVideoView.setMediaController(mc);
            mVideoView.requestFocus();

            // This activity handles info and buffering events through onInfo and
            // onBufferingUpdate.
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnBufferingUpdateListener(this);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Each time the player becomes prepared, playback runs at normal speed (1.0).
                    mediaPlayer.setPlaybackSpeed(1.0f);
                }
            });
        }
    }

    /**
     * 转换屏幕
     * 当手机屏幕横向时为全屏
     */
    void changeScreen() {
        // The current orientation decides the direction: portrait goes to landscape and hides
        // everything but the video; any other orientation goes back to portrait and restores the
        // layout.
        if (isScreenOriatationPortrait(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            hiden();
            isFull = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            show();
        }

    }

    /**
     * 隐藏
     */
    void hiden() {
        // Hides the info and header areas, sets the window to full screen, shows the controller
        // for 3000 ms and stretches the video to the display size.
        infoLay.setVisibility(View.GONE);
        full(true);
        mc.show(3000);
        headLay.setVisibility(View.GONE);
        WindowManager wm = this.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        // The old size is saved before it is overwritten; it may be a layout constant such as
        // MATCH_PARENT (-1) rather than pixels, and restoring it brings back the original sizing
        // rule.
        mWidth = lp.width;
        mHeight = lp.height;

        lp.width = width;
        lp.height = height;
        mVideoView.setLayoutParams(lp);
    }

    /**
     * 显示
     */
    void show() {
        // Reverses hiden by clearing full screen, showing the header and info areas and putting
        // back the saved video size.
        full(false);
        mc.show(3000);
        headLay.setVisibility(View.VISIBLE);
        infoLay.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        lp.width = mWidth;
        lp.height = mHeight;
        mVideoView.setLayoutParams(lp);

    }

    /**
     * setFlags keeps the bits outside the mask and takes the masked bits from the first argument,
     * so enable sets FLAG_FULLSCREEN, while the disable branch has no bit inside the
     * FLAG_FULLSCREEN mask and just clears that flag.
     */
    private void full(boolean enable) {
        if (enable) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 判断屏幕是否竖向
     */
    public boolean isScreenOriatationPortrait(Context context) {
        // Reads the orientation from the current resource configuration.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same key handling as the plain detail screen: menu is swallowed and back opens
        // MainTabActivity with "InformationItemActivity" = "1".
        if(keyCode == KeyEvent.KEYCODE_MENU){

        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            IntentUtils.startActivityForString(this,MainTabActivity.class,"InformationItemActivity", "1");
        } else{
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent is shown with a sign, e.g. 45 becomes "45%".
        loadRateView.setText(percent + "%");
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // On buffering start the clip is paused and the spinner and empty rate texts are shown,
        // but only if it was playing; on buffering end playback starts and they are hidden; a rate
        // change shows extra as kb/s, e.g. 120 gives "120kb/s  ". Returning true marks each event
        // as handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                resetShow();
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    pb.setVisibility(View.VISIBLE);
                    downloadRateView.setText("");
                    loadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mVideoView.start();
                pb.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);

                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                downloadRateView.setText("" + extra + "kb/s" + "  ");
                break;
        }
        return true;
    }

    /**
     * On the first buffering start while the controller is visible, it is hidden and shown again
     * 200 ms later through a Handler on the calling thread; isFirst is cleared only in that case.
     */
    void resetShow() {
        if (isFirst) {
            if (mc.isShowing()) {
                isFirst = false;
                mc.hide();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mc.show();
                    }
                }, 200);
            }
        }
    }
}
