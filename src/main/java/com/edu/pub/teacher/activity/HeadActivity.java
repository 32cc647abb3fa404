/*
 * Hosts a two-tab screen, full-screen with no title bar. The first tab embeds InformationActivity
 * and the second InformationNoticeActivity with an "item" extra of "2". Each tab indicator is a
 * view inflated by getImgeView. updateTabBackground recolors every indicator title whenever the
 * current tab changes, so the selected one uses head_info_color and the rest gray. When the
 * activity receives a new intent, a "classMessage" extra selects the second tab, otherwise the
 * first.
 */
package com.edu.pub.teacher.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.edu.pub.teacher.R;

@SuppressWarnings("deprecation")
public class HeadActivity extends TabActivity {

	private LayoutInflater inflater;
	private TabHost tabHost;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置为全屏
		setContentView(R.layout.head_information);

		// Kept in a field because getImgeView, called while the tabs are built, inflates through
		// it.
		inflater = getLayoutInflater();
		Resources res = getResources();

		tabHost = getTabHost(); // The activity TabHost
		TabWidget tabWidget = tabHost.getTabWidget();// get the TabWidget

		// Create an Intent to launch an Activity for the tab (to be reused)
		Intent intent = new Intent().setClass(this, InformationActivity.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		TabSpec spec = tabHost.newTabSpec("new").setIndicator(getImgeView("资讯"))
				.setContent(intent);
		tabHost.addTab(spec);
		// Selecting tab 0 here and tab 1 below leaves the second tab current when onCreate ends.
		tabHost.setCurrentTab(0);
		// Do the same for the other tabs
		intent = new Intent().setClass(this,InformationNoticeActivity.class);
		intent.putExtra("item", "2");// 校园公告类型
		spec = tabHost.newTabSpec("college")
				.setIndicator(getImgeView("公告")).setContent(intent);
		tabHost.addTab(spec);
		tabHost.setCurrentTab(1);
		
		// Called once directly because the listener is attached only afterwards, so the colors
		// match the current tab before any change event fires.
		updateTabBackground(tabHost);
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				updateTabBackground(tabHost);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent, so the check below reads the latest
		// extras, not those the activity was created with.
		setIntent(intent);
		if (getIntent().getStringExtra("classMessage") != null) {
			// When the tab actually changes, the listener set in onCreate recolors the titles.
			tabHost.setCurrentTab(1);
		} else {
			tabHost.setCurrentTab(0);
		}
	}

	private void updateTabBackground(TabHost tabHost){
		// Walks every indicator view in the widget. Each one must contain a
		// headactivity_item_title TextView, as the views built by getImgeView do.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.headactivity_item_title);
			if (tabHost.getCurrentTab() == i) {// 选中
				tv.setTextColor(this.getResources().getColor(
						R.color.head_info_color));
			} else {// 不选中
				tv.setTextColor(this.getResources().getColor(
						R.color.gray));
			}
		}
	}
	
	private View getImgeView(String title) {
		// Inflated without a parent; the tab host attaches it when the spec is added.
		View view = inflater.inflate(R.layout.headactivity_tab_item, null);
		TextView titleView = (TextView) view.findViewById(R.id.headactivity_item_title);
		titleView.setText(title);
		return view;
	}
}
