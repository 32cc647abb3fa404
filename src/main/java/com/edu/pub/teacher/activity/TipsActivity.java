/*
 * Shows the "title" extra in a dialog-styled screen with a close button and a "more" button. Close
 * finishes the screen after 700 ms. More opens MainTabActivity after 500 ms, passing the "id"
 * extra as "classMessage", then finishes.
 */
package com.edu.pub.teacher.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.edu.pub.teacher.R;

public class TipsActivity extends BaseActivity implements View.OnClickListener{
    TextView content_text,more_btn;
    String id,title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        id=getIntent().getStringExtra("id");
        title=getIntent().getStringExtra("title");
        init();
    }


    void init(){
        Window window = getWindow();
        // API 14 and above get the v14 animation style; older versions fall back to the plain one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            window.setWindowAnimations(R.style.dialog_anim_style_v14);
        }else{
            window.setWindowAnimations(R.style.dialog_anim_style);
        }

        content_text=(TextView)findViewById(R.id.tips_content);
        findViewById(R.id.tips_more).setOnClickListener(this);
        findViewById(R.id.tips_close).setOnClickListener(this);
        // Only the title is shown; id is kept just to be passed on by the more button.
        content_text.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tips_close:
                // The Handler is made on the main thread, so finish runs there once the delay has
                // passed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },700);
                break;
            case R.id.tips_more:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(TipsActivity.this,MainTabActivity.class);
                        // A null id is passed on as is when the launching intent had no "id"
                        // extra.
                        intent.putExtra("classMessage",id);
                        startActivity(intent);
                        finish();
                    }
                },500);
                break;
        }
    }
}
