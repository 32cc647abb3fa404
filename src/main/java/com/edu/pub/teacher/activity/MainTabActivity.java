/*
 * Hosts the main screen as a TabHost with five tabs, each showing its own activity under an icon
 * indicator inflated from tabhost_item. The tabs are added in a fixed order, and
 * updateTabBackground relies on that order to map each index to its pair of icons: the selected
 * tab gets its 02 drawable and every other tab its 01 drawable. onCreate applies this once and
 * again on each tab change. onNewIntent switches to tab 1 when the new intent carries either of
 * two extras.
 */
package com.edu.pub.teacher.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.common.utils.OneKeyExit;

/**
 * 主页面tab
 *
 */

public class MainTabActivity extends TabActivity {

    private TabHost mTabHost;
    private TabWidget mTabWidget;
    public static int FLEEP_DISTANCE = 150;
    private LayoutInflater inflater;
    OneKeyExit exit = new OneKeyExit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.maintabactivity);
        inflater = getLayoutInflater();
        mTabHost = this.getTabHost();
        mTabWidget = mTabHost.getTabWidget();

        // The add order fixes the tab indices as attention 0, info 1, contacts 2, share 3 and more
        // 4; onNewIntent and updateTabBackground use these numbers, so reordering means changing
        // all three places.
        mTabHost.addTab(changetabView1());
        mTabHost.addTab(changetabView2());
        mTabHost.addTab(changetabView3());
        mTabHost.addTab(changetabView4());
        mTabHost.addTab(changetabView5());

        mTabWidget.setDividerDrawable(null);
        // The first tab added becomes current, so this first pass shows tab 0 with its selected
        // icon before any change event fires.
        updateTabBackground(mTabHost);
        mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTabBackground(mTabHost);
            }
        });
        AppManager.getAppManager().addActivity(this);
    }

    // Activity退到后台时，又从后台进入时，执行这个方法
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so the getIntent calls below read the new extras
        // rather than those this activity was created with.
        setIntent(intent);
        // Either extra, present with any non-null value, selects tab 1, which holds
        // InformationDemoActivity.
        if (getIntent().getStringExtra("InformationItemActivity") != null) // 判断从InformatioItemActivity发起的intent
        {
            mTabHost.setCurrentTab(1); // 跳转到资讯
        }
        if (getIntent().getStringExtra("classMessage") != null) {
            mTabHost.setCurrentTab(1); // 跳转到资讯
        }
    }

    private TabSpec changetabView1() {
        TabSpec tabSpec = mTabHost.newTabSpec("attention");
        Intent intent = new Intent(this, AttentionActivity.class);
        tabSpec.setContent(intent);
        tabSpec.setIndicator(getImgeView(R.drawable.main_attention_icon01));
        return tabSpec;
    }

    private TabSpec changetabView2() {
        TabSpec tabSpec = mTabHost.newTabSpec("info");
        Intent intent = new Intent(this, InformationDemoActivity.class);// 资料
        tabSpec.setContent(intent);
        tabSpec.setIndicator(getImgeView(R.drawable.main_information_icon01));
        return tabSpec;
    }

    private TabSpec changetabView3() {
        TabSpec tabSpec = mTabHost.newTabSpec("contacts");
        Intent intent = new Intent(this, CommunicationDemoActivity.class);// 通联
        tabSpec.setContent(intent);
        tabSpec.setIndicator(getImgeView(R.drawable.main_contacts_icon01));
        return tabSpec;
    }

    private TabSpec changetabView4() {
        TabSpec tabSpec = mTabHost.newTabSpec("share");
        Intent intent = new Intent(this, CountActivity.class);// 统计
        tabSpec.setContent(intent);
        tabSpec.setIndicator(getImgeView(R.drawable.main_share_icon01));
        return tabSpec;
    }

    private TabSpec changetabView5() {
        TabSpec tabSpec = mTabHost.newTabSpec("more");
        Intent intent = new Intent(this, MoreActivity.class);
        tabSpec.setContent(intent);
        tabSpec.setIndicator(getImgeView(R.drawable.main_more_icon01));
        return tabSpec;
    }

    @SuppressLint("InflateParams")
    private View getImgeView(int resid) {
        // Inflated with no parent, so the tab widget supplies the layout params when it adds the
        // view; the lint warning for that is suppressed above.
        View view = inflater.inflate(R.layout.tabhost_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.tabhost_item_icon);
        imageView.setImageResource(resid);
        return view;
    }

    private void updateTabBackground(TabHost mTabHost) {
        // Walks every indicator view in the widget; for example, after a switch to tab 2, child 2
        // shows main_contacts_icon02 and children 0, 1, 3 and 4 show their 01 icons.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            View view = mTabHost.getTabWidget().getChildAt(i);
            ImageView imageView = (ImageView) view.findViewById(R.id.tabhost_item_icon);
            if (mTabHost.getCurrentTab() == i) {
                // The drawables here repeat those chosen in the changetabView methods, so changing
                // a tab's icon means editing both places.
                if (i == 0)
                    imageView.setImageResource(R.drawable.main_attention_icon02);
                else if (i == 1)
                    imageView.setImageResource(R.drawable.main_information_icon02);
                else if (i == 2)
                    imageView.setImageResource(R.drawable.main_contacts_icon02);
                else if (i == 3)
                    imageView.setImageResource(R.drawable.main_share_icon02);
                else if (i == 4)
                    imageView.setImageResource(R.drawable.main_more_icon02);
            } else {
                if (i == 0)
                    imageView.setImageResource(R.drawable.main_attention_icon01);
                if (i == 1)
                    imageView.setImageResource(R.drawable.main_information_icon01);
                if (i == 2)
                    imageView.setImageResource(R.drawable.main_contacts_icon01);
                if (i == 3)
                    imageView.setImageResource(R.drawable.main_share_icon01);
                if (i == 4)
                    imageView.setImageResource(R.drawable.main_more_icon01);
            }

        }
    }

}
