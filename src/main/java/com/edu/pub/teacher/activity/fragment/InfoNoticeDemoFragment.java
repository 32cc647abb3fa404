/*
 * Shows a notice list for the stored school ID and class name in a StaggeredGridView, with
 * pull-to-refresh and load-more paging. onCreateView builds the views and a footer loading view.
 * initList attaches the adapter and listeners, and after 100 ms it starts the first refresh and
 * the footer animation. refreshData fetches page 1 in an AsyncTask and replaces the adapter's
 * rows. loadData runs when scrolling stops at the last position: it fetches page + 1 and appends
 * the rows. The two share page, and mHasRequestedMore blocks a second load-more. Item clicks open
 * InformationItemActivity with the item's "id".
 */
package com.edu.pub.teacher.activity.fragment;

import android.annotation.SuppressLint;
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
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息—公告fragment，使用StaggeredGridView显示
 */
public class InfoNoticeDemoFragment extends Fragment implements AdapterView.OnItemClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "StaggeredGridActivityFragment";

	private ArrayList<String> mData;
	private StaggeredGridView mGridView;
	/**
	 * Set when loadData starts a request and cleared in its onPostExecute; the scroll listener
	 * does not call loadData while it is true.
	 */
	private boolean mHasRequestedMore;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Single instance that getInstance hands out for the life of the process.
	 */
	private static InfoNoticeDemoFragment mFragment;
	private Context mContext;

	/**
	 * Highest page merged into the adapter: refreshData resets it to 1, and loadData asks for page
	 * + 1 and raises it only when that page has rows.
	 */
	public int page = 1;
	public InformationNoticeAdapter adapter;

	/**
	 * Written on the background threads of both tasks; each task returns its own result instead of
	 * reading this field later.
	 */
	private List<Map<String, String>> listdata;

	private ImageView load;
	private AnimationDrawable animationDrawable;

	private LinearLayout footerLay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();

		// Keeps this instance across activity re-creation, so onCreate runs once and fields such
		// as page survive, while onCreateView still runs for each new view.
		this.setRetainInstance(true);
	}

	public static Fragment getInstance() {
		if (mFragment == null) {
			mFragment = new InfoNoticeDemoFragment();
		}
		return mFragment;
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_infonotice_demo, container, false);
		// onCreate does not run again for the retained instance, so each new view takes the
		// activity it now belongs to.
		mContext = getActivity();

		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.notice_demo_fragment_refresh);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);

		mGridView = (StaggeredGridView) view.findViewById(R.id.notice_demo_fragment_gridview);
		mGridView.setOnItemClickListener(this);

		footerLay = (LinearLayout) LinearLayout.inflate(mContext, R.layout.pull_footer, null);
		mGridView.removeFooterView(footerLay);
		// The footer is selectable with null data; onItemClick treats a null item as the footer
		// and ignores it.
		mGridView.addFooterView(footerLay, null, true);

		initList();

		return view;
	}

	@SuppressLint("NewApi")
	private void initList() {
		// The adapter starts with no rows until the first refreshData result arrives.
		adapter = new InformationNoticeAdapter(mContext, null);
		mGridView.setAdapter(adapter);

		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 即 SCROLL_STATE_IDLE：停止滑动且已到底部时加载更多
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !mHasRequestedMore) {
					loadData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		mGridView.setOnItemClickListener(this);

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
						List<Map<String, String>> items = adapter.getListdata();

						items.addAll(result);
						adapter.setListdata(items);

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
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The cast is unchecked; the rows are string maps and the footer's item is null.
		Map<String, String> dataMap = (Map<String, String>) adapterView.getAdapter().getItem(position);
		// 点击底部加载视图时没有数据
		if (dataMap == null) {
			return;
		}

		// 跳转Item详情
		IntentUtils.startActivityForString(mContext, InformationItemActivity.class, "news_id", dataMap.get("id"));
	}
}
