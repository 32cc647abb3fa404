/*
 * Home "云端" tab with two entries, video and campus, and both open CloudVideoActivity.
 */
package com.edu.pub.teacher.activity;

import android.os.Bundle;
import android.view.View;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.OneKeyExit;

/**
 * 首页“云端”界面
 *
 */
public class CloudsActivity extends BaseActivity {

	OneKeyExit exit=new OneKeyExit();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudsactivity);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		head_title.setText("云端");
		findViewById(R.id.cloud_video_ll).setOnClickListener(this);
		findViewById(R.id.cloud_campus_ll).setOnClickListener(this);
		
	}
	/**
	 * super.onClick runs first. The switch then routes both entry ids to the same video screen,
	 * and any other id does nothing here.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cloud_campus_ll:
			IntentUtils.startActivity(this, CloudVideoActivity.class);
			break;
		case R.id.cloud_video_ll:
			IntentUtils.startActivity(this, CloudVideoActivity.class);
			break;
		}
	}
}
