/*
 * Shows one learning item as a web page: init() reads the news_id extra, builds the detail URL
 * from ConfigUtils.baseurl, and getInfo() loads it into the WebView. MyWebViewClient keeps
 * followed links inside the WebView, shows the progress bar while a page loads and replaces the
 * page with an error message when loading fails.
 */
package com.edu.pub.teacher.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.utils.ConfigUtils;

/**
 * comment: 善学详情
 */
public class LearningInfoActivity extends BaseAppCompatActivity {

    String id;
    String url;
    protected WebView webView;
    protected ProgressBar progressBar;

    @Override
    public int setLayoutView() {
        return R.layout.activity_learning_info;
    }

    @Override
    protected void initToolbar() {
        setToolText("善学江南", false, "");
    }

    @Override
    public void init() {
        // Set by LearningActivity.onItemClick; when it is absent the activity finishes.
        id = getIntent().getStringExtra("news_id");
        webView = (WebView) findViewById(R.id.learning_info_webview);
        progressBar = (ProgressBar) findViewById(R.id.learning_info_progressBar);
        if (id == null) {
            finish();
        } else {
            // Example: id 42 gives ConfigUtils.baseurl followed by
            // index.php?d=android&c=news&m=detail&id=42.
            url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=detail&id=" + id;
        }
        getInfo();
    }

    /**
     * 加载详情网页
     */
    void getInfo() {
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient());
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every followed link loads in this same WebView; returning true tells WebView the
            // navigation was handled here.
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
            // String.valueOf turns a null description or URL into the text null, and htmlEncode
            // escapes both so they show as plain text under the red failure message.
            view.loadDataWithBaseURL(null, "<span style=\"color:#FF0000\">网页加载失败</span>" + "<br>" + TextUtils.htmlEncode(String.valueOf(description)) + "\t" + TextUtils.htmlEncode(String.valueOf(failingUrl)), "text/html", "utf-8", null);
        }
    }


}
