/*
 * Shows two tabs over a ViewPager whose pages come from InformationPagerAdapter, keeping tab and
 * page selection in step in both directions. onCreate must set the layout and run
 * ButterKnife.inject before init, because init uses the injected views. As in the news list, the
 * back key needs two presses to exit the app.
 */
package com.edu.pub.teacher.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.InformationPagerAdapter;
import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.common.utils.OneKeyExit;

public class InformationDemoActivity extends BaseFragmentActivity implements TabLayout.OnTabSelectedListener {

    @InjectView(R.id.information_tablayout)
    protected TabLayout tabsLayout;
    @InjectView(R.id.information_activity_pager)
    protected ViewPager pager;

    private InformationPagerAdapter adapter;
    OneKeyExit exit = new OneKeyExit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        // Fills tabsLayout and pager; without this call, init would meet null fields.
        ButterKnife.inject(this);
        init();
    }


    void init() {

        tabsLayout.addTab(tabsLayout.newTab().setText("资 讯"));
        tabsLayout.addTab(tabsLayout.newTab().setText("公 告"));
        tabsLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        adapter = new InformationPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // 4 dp is converted to pixels for the screen density and truncated, e.g. 8 px at density
        // 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // Swiping a page updates the selected tab, while the listener set below moves the pager
        // when a tab is tapped.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabsLayout));
        tabsLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The activity's own tab callbacks are empty; tab taps are handled by the anonymous listener
     * installed in init.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and back are consumed; every other key goes to the base class.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            flag = true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressAgainExit();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void pressAgainExit() {
        // A second back press while exit.isExit() is true closes the app through AppManager.
        // Otherwise the press shows a hint toast and doExitInOneSecond sets up the next press.
        if (exit.isExit()) {
            AppManager.getAppManager().AppExit(this);
        } else {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            exit.doExitInOneSecond();
        }
    }


}
