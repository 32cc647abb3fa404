package com.edu.pub.teacher.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.uncaughtexception.DefaultExceptionHandler;

/**
 * Base of the screens with the shared head bar. A subclass sets its layout, then calls the init
 * method for its kind of head: initView (plain title), initHeadActionBar (title and back image)
 * or initHeadActionBoth (back, title and right button). Views missing from the layout stay null.
 * The back views finish the screen through onClick; subclasses call super.onClick first.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView head_title;
    protected View head_progressbar;
    protected TextView head_action_title;
    protected ImageView head_action_backimage;
    protected TextView head_action_both_title;
    protected TextView head_action_both_right;
    protected View head_action_both_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
    }

    /** Plain head: title and progress indicator. */
    public void initView() {
        head_title = (TextView) findViewById(R.id.head_title);
        head_progressbar = findViewById(R.id.head_progressbar);
    }

    /** Head with a title and a back image that finishes the screen. */
    public void initHeadActionBar() {
        head_action_title = (TextView) findViewById(R.id.head_action_title);
        head_action_backimage = (ImageView) findViewById(R.id.head_action_backimage);
        listen(head_action_backimage);
    }

    /**
     * Head with back, title and right button; the back view finishes the screen and the right
     * button's clicks come to onClick.
     */
    public void initHeadActionBoth() {
        head_action_both_title = (TextView) findViewById(R.id.head_action_both_title);
        head_action_both_right = (TextView) findViewById(R.id.head_action_both_right);
        head_action_both_back = findViewById(R.id.head_action_both_back);
        listen(head_action_both_back);
        listen(head_action_both_right);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_action_backimage || id == R.id.head_action_both_back
                || id == R.id.head_action_both_backimage) {
            finish();
        }
    }

    private void listen(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }
}
