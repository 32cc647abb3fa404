/*
 * Shows one news item's detail page inside a WebView. init appends the "news_id" intent extra to a
 * detail query address and loads it. The WebView client keeps every followed link in the same view
 * and shows a progress bar while each page loads. The back key opens the main tab screen with an
 * extra rather than simply closing this screen.
 */
package com.edu.pub.teacher.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.utils.ConfigUtils;

import java.util.Map;

/**
 * Content:资讯详情
 */
public class InformationItemActivity extends BaseAppCompatActivity {

    /**
     * The query ends in "id=" so the news id is appended as is, e.g. id "15" gives
     * "...&m=detail&id=15"; init changes this field in place, so each call to init appends the id
     * again.
     */
    private String url = ConfigUtils.baseurl+"index.php?d=android&c=news&m=detail&id=";
    private TextView title;
    private TextView time;
    private TextView author;
    private TextView content;
    private LinearLayout loadLayout;
    private WebView webView;
    private ProgressBar progressBar;
    private Map<String,String> map;

    @Override
    public int setLayoutView() {
        return R.layout.newsdetial;
    }

    @Override
    protected void initToolbar() {
        setToolText("资讯详情", false, null);
    }

    @Override
    public void init() {
        // The id is read from the "news_id" extra, which the notice list fills from its row's "id"
        // value.
        if(getIntent().getStringExtra("news_id")!=null){
            url = url + getIntent().getStringExtra("news_id");
        }else{
            finish();
        }

        progressBar = (ProgressBar) findViewById(R.id.newsdetial_progressBar);
        webView = (WebView) findViewById(R.id.newsdetial_webview);
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Runs only when NetUtil reports a connection; offline it does nothing, and the detail map is
     * fetched off the main thread with Common.getDetail.
     */
    private void getdata(){
        if(NetUtil.isNetConnected(InformationItemActivity.this)){
            new AsyncTask<Void,Void,Map<String,String>>(){

                @Override
                protected Map<String, String> doInBackground(Void... arg0) {
                    map = Common.getDetail(url);
                    return map;
                }
                protected void onPostExecute(Map<String,String> map) {
                    super.onPostExecute(map);
                    if (map!=null){
                        title.setText(map.get("title"));
                        time.setText("时间："+map.get("addtime"));
                        content.setText(Html.fromHtml(map.get("content")));
                    }
                    loadLayout.setVisibility(View.GONE);
                }
            }.execute();

        }
    }
    /**
     * Keeps navigation inside this WebView and drives progressBar from the page load callbacks.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the new address here and returning true makes the WebView handle the link
            // itself instead of passing it to another app.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);
            // progressBar is looked up in init, so it is already set when the first page starts
            // loading.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and does nothing.
        if(keyCode == KeyEvent.KEYCODE_MENU){

        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back does not call super, so this screen is not finished here; MainTabActivity is
            // started with the extra "InformationItemActivity" = "1", and returning true consumes
            // the key.
            IntentUtils.startActivityForString(this,MainTabActivity.class,"InformationItemActivity", "1");
        } else{
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
