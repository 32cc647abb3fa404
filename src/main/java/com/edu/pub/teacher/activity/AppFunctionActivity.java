/*
 * Shows a static function-introduction screen, sets its header title after the base header setup,
 * and hands clicks to the base class.
 */
package com.edu.pub.teacher.activity;

import android.os.Bundle;
import android.view.View;

import com.edu.pub.teacher.R;

public class AppFunctionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appfunctionactivity);
		initHeadActionBar();
	}
	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("功能介绍");
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
