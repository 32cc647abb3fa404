/*
 * Shows a notice list for the stored school ID and class name in a ListView, with pull-to-refresh
 * and paging as the user scrolls to the bottom. onCreateView adds a footer loading view, and
 * initList attaches the adapter and listeners, then after 100 ms starts the first refresh and the
 * footer animation. refreshData fetches page 1 in an AsyncTask and replaces the adapter's rows.
 * loadData fetches page + 1, hands the rows to adapter.addListdata and advances page on a
 * non-empty result. Item clicks open InformationItemActivity with the item's "id".
 */
package com.edu.pub.teacher.activity.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.InformationItemActivity;
import com.edu.pub.teacher.adapter.InformationNoticeAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.RefreshTools;

import java.util.List;
import java.util.Map;

/**
 * 消息—公告fragment，支持下拉刷新和滑动到底部加载更多
 */
public class InfoNoticeFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private static InfoNoticeFragment mFragment;
	private Context mContext;

	/**
	 * Written on the background threads of both tasks; each task returns its own result instead of
	 * reading this field later.
	 */
	private List<Map<String, String>> listdata;
	/**
	 * Highest page handed to the adapter: refreshData resets it to 1, and loadData asks for page +
	 * 1 and raises it only when that page has rows.
	 */
	public int page = 1;
	public InformationNoticeAdapter adapter;

	private ImageView load;
	private AnimationDrawable animationDrawable;

	private LinearLayout footerLay;
	/** True while a load-more request is on its way, so the same page is not asked for twice. */
	private boolean mHasRequestedMore;

	/**
	 * Lazily creates one instance kept in a static field and returns that same instance on every
	 * call.
	 */
	public static Fragment getInstance() {
		if (mFragment == null) {
			mFragment = new InfoNoticeFragment();
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs after onCreate, so mContext is already set when the footer below is inflated with
		// it.
		View view = inflater.inflate(R.layout.fragment_infonotice, container, false);

		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.notice_fragment_refresh);
		mListView = (ListView) view.findViewById(R.id.notice_fragment_list);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);

		// 通知列表对应的footer，用于加载更多时的动画显示
		footerLay = (LinearLayout) LinearLayout.inflate(mContext, R.layout.pull_footer, null);
		mListView.removeFooterView(footerLay);
		// With null footer data, the list adapter's getItem returns null for the footer, which
		// onItemClick uses to ignore footer clicks; passing true makes the footer selectable.
		mListView.addFooterView(footerLay, null, true);

		initList();

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreateView inflates the footer with this context, so mContext must be set here first.
		mContext = getActivity();
	}

	private void initList() {
		// The adapter starts with no rows until the first refreshData result arrives.
		adapter = new InformationNoticeAdapter(mContext, null);
		mListView.setAdapter(adapter);
		// 设置分割线不可见
		mListView.setDividerHeight(0);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// getCount includes the footer, so more data loads once scrolling stops with the
				// footer visible.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !mHasRequestedMore) {
					loadData();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		mListView.setOnItemClickListener(this);

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		// 延迟100毫秒后自动加载第一页数据
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// setRefreshing(true) only shows the spinner and does not call the refresh
				// listener, so refreshData is called directly.
				mSwipeRefreshLayout.setRefreshing(true);
				refreshData();
				footerLay.setVisibility(View.GONE);
				// Starts the footer animation once; it keeps running while refresh and load-more
				// show and hide the footer.
				loadImage(footerLay);
			}
		}, 100);
	}

	/**
	 * 动画操作
	 * 
	 * @param view
	 */
	private void loadImage(View view) {
		load = (ImageView) view.findViewById(R.id.footer_load);

		// 动画：采用XML中的AnimationDrawable实现
		animationDrawable = (AnimationDrawable) load.getDrawable();
		// The drawable of footer_load must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		animationDrawable.start();
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// 隐藏加载更多视图
		footerLay.setVisibility(View.GONE);

		// When offline, the spinner stops and nothing is requested, so the rows and page stay as
		// they were.
		if (!NetUtil.isNetConnected(mContext)) {
			// 关闭刷新
			RefreshTools.stopRefresh(mSwipeRefreshLayout);
		} else {
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {
					// 访问网络数据
					String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
					String classname = MyApplication.getInstance().getSpUtil().getClassname();

					String path = ConfigUtils.baseurl + "index.php?d=android&c=news&m=list2&catid=" + 2 + "&schoolid=" + schoolID + "&classname=" + classname + "&page="
							+ 1;

					// onPostExecute reports a null list from Common.getList as a load error.
					listdata = Common.getList(path);
					// 测试 等待效果
					try {
						// Every request waits an extra second on the background thread after the
						// fetch.
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return listdata;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					// 结束刷新动画
					mSwipeRefreshLayout.setRefreshing(false);
					// 初始化页数
					page = 1;
					// 显示数据
					if (result != null) {
						// 显示在UI上
						adapter.setListdata(result);
					} else {
						// 提示数据异常
						ToastUtils.showShort(mContext, "数据加载有误，请稍候尝试！");
					}
				}
			}.execute();
		}

	}

	public void loadData() {
		footerLay.setVisibility(View.VISIBLE);
		if (NetUtil.isNetConnected(mContext)) {
			// Raised before the task starts, so idle scroll events during the request do not start
			// another one.
			mHasRequestedMore = true;
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {
					// 执行加载更多
					int mPage = page + 1;

					String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
					String classname = MyApplication.getInstance().getSpUtil().getClassname();
					// page is read when the task runs; with page at 1 this asks for page 2.
					String path = ConfigUtils.baseurl + "index.php?d=android&c=news&m=list2&catid=" + 2 + "&schoolid=" + schoolID + "&classname=" + classname + "&page="
							+ mPage;

					listdata = Common.getList(path);
					// 测试 等待效果
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return listdata;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					mHasRequestedMore = false;
					// 1 隐藏加载更多视图
					footerLay.setVisibility(View.GONE);

					// 2 结束刷新动画
					mSwipeRefreshLayout.setRefreshing(false);

					// On a null or empty page the toast shows and page stays the same, so the next
					// scroll to the bottom asks for that page again.
					if (result != null && result.size() > 0) {
						// 加载更多数据---逻辑
						adapter.addListdata(result);
						// page advances only here, for example from 1 to 2 once page 2 has
						// arrived.
						page++;
					} else {
						// 提示
						ToastUtils.showShort(mContext, "已经加载到最后一条");
					}
				}
			}.execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast is unchecked; the rows are string maps and the footer's item is null.
		Map<String, String> dataMap = (Map<String, String>) parent.getAdapter().getItem(position);
		// 点击底部加载视图时没有数据
		if (dataMap == null) {
			return;
		}

		// 跳转Item详情
		IntentUtils.startActivityForString(mContext, InformationItemActivity.class, "news_id", dataMap.get("id"));
	}

}
