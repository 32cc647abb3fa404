package com.edu.pub.teacher.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.uncaughtexception.DefaultExceptionHandler;

/**
 * Activity基类
 *
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.toolbar_title)
    protected TextView titleText;
    @InjectView(R.id.toolbar_menu) protected TextView menuTextView;
    protected MenuItem doneMenuItem;
    protected Context mContext;

    /**
     * Order matters: views are injected only after setContentView, and initTool runs before init
     * so subclasses start with a configured action bar. The exception handler is process-wide, so
     * each new activity replaces the previous one's.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutView());
        ButterKnife.inject(this);
        mContext = this;
        initTool();
        init();
        AppManager.getAppManager().addActivity(this);
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
    }
    /**
     * Clears the Toolbar's own title so titleText carries the text; initToolbar runs last, after
     * the action bar and back navigation are set.
     */
    private void initTool() {
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            initToolbar();

        }
    }

    /**
     * 设置Layou布局
     * @return
     */
    public abstract  int setLayoutView();

    public abstract void init();

    /**
     * A null menuText is shown as empty. When isShow is false the menu view is hidden and keeps
     * any earlier click listener.
     */
    protected void setToolText(String title,boolean isShow,String menuText){
        titleText.setText(title);
        if (menuText == null) {
            menuText = "";
        }
        if (isShow) {
            menuTextView.setText(menuText);
            menuTextView.setVisibility(View.VISIBLE);
            menuTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickMenu();
                }
            });
        } else {
            menuTextView.setVisibility(View.GONE);
        }

    }

    protected void onClickMenu() {

    }

    protected abstract void initToolbar();


}
