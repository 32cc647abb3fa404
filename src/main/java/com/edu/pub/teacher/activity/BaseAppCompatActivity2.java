package com.edu.pub.teacher.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.uncaughtexception.DefaultExceptionHandler;

public abstract class BaseAppCompatActivity2 extends AppCompatActivity {
    @InjectView(R.id.toolbar2)
    protected Toolbar toolbar;
    @InjectView(R.id.toolbar2_title)
    protected TextView titleText;
    protected Context mContext;
    /**
     * Same order as BaseAppCompatActivity: inject after setContentView, toolbar setup before init,
     * then register with AppManager and replace the process-wide exception handler.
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
     * Here initToolbar runs before the Toolbar title is cleared and the action bar is attached, so
     * a title it sets on the Toolbar itself is erased; titleText is unaffected. Tapping titleText
     * calls rigthClick.
     */
    private void initTool() {
        if (toolbar != null) {

            initToolbar();
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rigthClick();
                }
            });
        }
    }

    protected void rigthClick(){

    }

    /**
     * 设置Layou布局
     *
     * @return
     */
    public abstract int setLayoutView();

    public abstract void init();

    protected abstract void initToolbar();
}
