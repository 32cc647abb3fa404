/*
 * Shows the teacher's class groups as a pull-to-refresh list built from the class-name list stored
 * in preferences, with no server request. Each row holds the class name and a chat tag made of the
 * school ID, "_" and the result of StringUtils.getNumChar on the name. Tapping a row clears the
 * new-message count for that tag and opens group chat with the name and tag. The list is built
 * only when the network is connected, and it is rebuilt on each refresh.
 */
package com.edu.pub.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.ContactsGroupActivityAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.pulllistview.PullToRefreshBase;
import com.edu.pub.teacher.pulllistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群组管理
 *
 */
public class ContactsGroupActivity extends BaseAppCompatActivity implements View.OnClickListener{

	/**
	 * Static, so onResume can redraw the current adapter when the user returns from a group chat.
	 */
	public static ContactsGroupActivityAdapter adapter;
	public TextView isNew;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;

	@Override public int setLayoutView() {
		return R.layout.contactsgroupactivity;
	}

	@Override protected void initToolbar() {
		setToolText("群组",false,"添加");
	}

	@Override public void init() {
		initListview();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	public void initListview() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(itemClickListener);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Both modes do the same thing: the list is rebuilt synchronously, so
				// onRefreshComplete runs straight after.
				if (mPullRefreshListView.getCurrentMode() == 1) {
					mPullRefreshListView.setRefreshing();
					getListdata();
					mPullRefreshListView.onRefreshComplete();
				} else {
					mPullRefreshListView.setRefreshing();
					getListdata();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});
		getListdata();
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map<String, String> data = (Map<String, String>) adapter.getItem(position);
			// The "classtag" value is the same key used for new-message counts and passed to the
			// chat as to_tag.
			MyApplication.getInstance().getMessageDB().clearNewCount(data.get("classtag"));
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(ContactsGroupActivity.this, TalkGroupActivity.class);
			intent.putExtra("name", data.get("classname"));
			intent.putExtra("to_tag", data.get("classtag"));
			startActivity(intent);
		}
	};
	private void getListdata() {
		if (NetUtil.isNetConnected(this)) {
			// A new adapter replaces the old one each time; when offline the previous list stays.
			adapter = new ContactsGroupActivityAdapter(this, getlistdatas());
			listView.setAdapter(adapter);
		}
	}
	private List<Map<String, String>> getlistdatas() {
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		String classlist = MyApplication.getInstance().getSpUtil().getClassListName();
		// An empty stored class list shows a toast and yields an empty list, so the screen shows
		// no rows.
		if (!classlist.isEmpty()) {
			Set<String> classNames = StringUtils.getStringList(classlist);
			for (String  className: classNames) {
				map = new HashMap<String, String>();
				map.put("id",className);
				map.put("classname", className);
				// Tag form is "<schoolID>_<getNumChar(className)>"; "id" and "classname" both hold
				// the raw class name.
				map.put("classtag",MyApplication.getInstance().getSpUtil().getSchoolID()+"_"+StringUtils.getNumChar(className));
				datas.add(map);
			}
		}else {
			ToastUtils.showLong(this,"暂无授课班级!");
		}
		return datas;
	}

	@Override
	protected void onResume() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

}
