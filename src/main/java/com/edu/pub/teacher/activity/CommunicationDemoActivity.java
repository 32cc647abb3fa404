/*
 * Communication screen that wraps an ExpandableListView in a SwipeRefreshLayout and hands fetching
 * to CommunicationPresenter. init depends on the injected view fields. It wires the clicks,
 * schedules an automatic refresh 100 ms later, then builds the presenter with this activity's
 * handler and an adapter with no model. Every fetch passes the deduplicated class names to
 * presenter.getFriend. A handler message with what == 1 stops the spinner and gives its
 * CommunicationModel to the adapter. The fetch runs on a pull, on the automatic refresh and after
 * the search screen returns RESULT_OK.
 */
package com.edu.pub.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.CommunicationAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.model.CommunicationModel;
import com.edu.pub.teacher.presenter.CommunicationPresenter;
import com.edu.pub.teacher.utils.ToastShow;

/**
 * 首页“通讯”界面.之前的方式是 PullToRefreshView 和 ExpandableListView 搭配使用。
 * demo 试验下 使用官方的 SwipeRefreshLayout 和 ExpandableListView 之间的搭配使用, 供大家参考
 * 
 */
public class CommunicationDemoActivity extends BaseAppCompatActivity implements View.OnClickListener {


	@InjectView(R.id.communication2_exlist) protected ExpandableListView mExpandableListView;
	@InjectView(R.id.communication2_refresh) protected SwipeRefreshLayout mSwipeRefreshLayout;
	@InjectView(R.id.communication2_search_btn) Button searchBtn;
	@InjectView(R.id.communication2_groud) RelativeLayout groupLay;
	/**
	 * Request code that onActivityResult matches to refresh after the search screen.
	 */
	private int ADD_FRIENDS = 10;
	CommunicationAdapter adapter;
	CommunicationPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int setLayoutView() {
		return R.layout.activity_communication2;
	}


	@Override protected void initToolbar() {
		toolbar.setNavigationIcon(null);
		setToolText("通讯", false, "");
	}

	/**
	 * The presenter is created after initSwipeRefresh posts the delayed runnable. This works only
	 * because init finishes synchronously on the main thread before that runnable fires 100 ms
	 * later.
	 */
	@Override public void init() {
		searchBtn.setOnClickListener(this);
		groupLay.setOnClickListener(this);

		initSwipeRefresh();

		presenter = new CommunicationPresenter(this, handler);
		// The adapter starts with a null model and is filled by setModel when the first result
		// arrives.
		adapter = new CommunicationAdapter(this, null);

		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setDividerHeight(0);
		mExpandableListView.setOnChildClickListener(childClickListener);
	}

	private void initSwipeRefresh() {
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		// 设置刷新响应监听事件
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				//网络请求数据，可以做个进度
				String [] classNames=StringUtils.getStringList(MyApplication.getInstance().getSpUtil().getClassListName()).toArray(new String[0]);
				presenter.getFriend(classNames);
			}
		});

		//————————————————————————————————————自动刷新数据 ———————————————————————————————————————————————
		new Handler().postDelayed(new Runnable() {// 一般自动刷新放在onResume中
			@Override public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
				//网络请求数据，可以做个进度
				String [] classNames=StringUtils.getStringList(MyApplication.getInstance().getSpUtil().getClassListName()).toArray(new String[0]);
				presenter.getFriend(classNames);
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.communication2_search_btn:
				Intent intent =new Intent(this,ContactsSearchActivity.class);
				startActivityForResult(intent, ADD_FRIENDS);
				overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_out);
				break;
			case R.id.communication2_groud:
				IntentUtils.startActivity(this, ContactsGroupActivity.class);
				break;
		}
	}

	/**
	 * Created on the main thread during field initialisation, so handleMessage runs on the UI
	 * thread and may touch views. Other what values are ignored, and returning false also lets the
	 * Handler's own handleMessage run.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				mSwipeRefreshLayout.setRefreshing(false);
				ToastShow.show(CommunicationDemoActivity.this, "refresh", mSwipeRefreshLayout);

				// For what == 1, msg.obj must be a CommunicationModel, or this cast throws.
				CommunicationModel model = (CommunicationModel) msg.obj;
				adapter.setModel(model);
			}

			return false;
		}
	});

	/**
	 * Reads the Friend from the list's current adapter and clears its unread count by uid. It then
	 * opens TalkActivity with the friend's name and uid, leaving the click unconsumed.
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
									int childPosition, long id) {
			CommunicationModel.Friend friend = (CommunicationModel.Friend) parent.getExpandableListAdapter().getChild(
					groupPosition, childPosition);
			MyApplication.getInstance().getMessageDB().clearNewCount(friend.getUid());
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(mContext, TalkActivity.class);
			intent.putExtra("name", friend.getName());
			intent.putExtra("to_uid", friend.getUid());
			startActivity(intent);
			return false;
		}
	};

	/**
	 * A friend added on the search screen fetches the friend lists again, as a refresh does.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and a cancelled search leave the list unchanged.
		if (requestCode == ADD_FRIENDS && resultCode == RESULT_OK) {
			mSwipeRefreshLayout.setRefreshing(true);
			String [] classNames=StringUtils.getStringList(MyApplication.getInstance().getSpUtil().getClassListName()).toArray(new String[0]);
			presenter.getFriend(classNames);
		}
	}
}
