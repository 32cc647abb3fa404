/*
 * Shows one lecture as a web page: init() takes the news_id extra, forms the detail URL from
 * ConfigUtils.baseurl, and getInfo() loads it into the WebView. MyWebViewClient keeps followed
 * links in the WebView, shows the progress bar during each load and swaps in an error message when
 * loading fails.
 */
package com.edu.pub.teacher.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.utils.ConfigUtils;

public class LectureInfoAcitity extends BaseAppCompatActivity {
    String id;
    String url;
    /**
     * webView and progressBar are filled by LectureInfoAcitity$$ViewInjector.inject rather than by
     * findViewById, so both are null until that runs.
     */
    @InjectView(R.id.lecture_info_webview)
    protected WebView webView;
    @InjectView(R.id.lecture_info_progressBar)
    protected ProgressBar progressBar;

    @Override
    public int setLayoutView() {
        return R.layout.activity_lecture_info;
    }

    @Override
    protected void initToolbar() {
        setToolText("讲义夹",false,null);
    }

    @Override
    public void init() {
        // Set by LectureActivity.onItemClick; when it is missing the activity finishes.
        id = getIntent().getStringExtra("news_id");
        if(id == null){
            finish();
        }else{
            // Example: id 7 yields ConfigUtils.baseurl followed by
            // index.php?d=android&c=news&m=detail&id=7.
            url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=detail&id=" + id;
        }
        getInfo();
    }
    /**
     * 加载详情网页
     */
    void getInfo(){
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient());
    }
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Followed links open in this WebView; returning true marks the navigation as handled.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);

        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A null description or URL becomes the text null through String.valueOf, and
            // htmlEncode escapes both so they appear as text under the red message.
            view.loadDataWithBaseURL(null, "<span style=\"color:#FF0000\">网页加载失败</span>" + "<br>" + TextUtils.htmlEncode(String.valueOf(description)) + "\t" + TextUtils.htmlEncode(String.valueOf(failingUrl)), "text/html", "utf-8", null);
        }
    }


}
