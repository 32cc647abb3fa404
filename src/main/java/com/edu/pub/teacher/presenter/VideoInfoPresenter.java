/*
 * Loads the video course list for a grade and category from the server and feeds it to the
 * adapter. refreshData replaces the list with the first page, and loadData appends the next page.
 * Both stop the swipe refresh indicator and report the current page to the caller's Handler as a
 * message with what 1 and the page in arg1. setmAdapter, setmSwipeRefreshLayout and setHandler
 * must be called before either request, since the callbacks use all three.
 */
package com.edu.pub.teacher.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;

import com.edu.pub.teacher.adapter.VideoInfoAdapter;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.entity.VideoCourseEntity;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.RefreshTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public class VideoInfoPresenter {
	Activity context;
	private VideoInfoAdapter mAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private Handler handler;
	public VideoInfoPresenter(Activity context){
		this.context = context;
	}
	
	public void setmAdapter(VideoInfoAdapter mAdapter) {
		this.mAdapter = mAdapter;
	}
	public void setmSwipeRefreshLayout(SwipeRefreshLayout mSwipeRefreshLayout) {
		this.mSwipeRefreshLayout = mSwipeRefreshLayout;
	}
	

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Sends page message 1 on any success, before parsing. A reply that fails to parse leaves the
	 * adapter unchanged, while a parsed empty list still replaces the current one.
	 */
	public void refreshData(String grade,String courseName) {
		String url = ConfigUtils.baseurl+"index.php?d=android&c=video&m=lists";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("catid", courseName);
		params.put("grade", grade);
		client.get(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// On failure only the indicator stops; the list and the page are kept.
				RefreshTools.stopRefresh(mSwipeRefreshLayout);
				LogHelper.e("网络访问出错");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				RefreshTools.stopRefresh(mSwipeRefreshLayout);
				sendMsg(1);
				List<VideoCourseEntity> listCourse =null;
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<List<VideoCourseEntity>>(){}.getType();
					listCourse = gson.fromJson(responseString, type);
				} catch (Exception e) {
					listCourse = null;
					LogHelper.e("json解析出错");
				}
				if(listCourse!=null){
					mAdapter.setVideoList(listCourse);
				}
			}
		});

	}
	
	/**
	 * page is the last page loaded, so the request asks for page + 1, and only a non-empty reply
	 * advances it. With page 2 it fetches page 3 and sends 3 to the handler. An empty or
	 * unparsable reply keeps page and shows the end-of-list toast.
	 */
	public void loadData(String grade,String courseName,final int page) {
		String url = ConfigUtils.baseurl+"index.php?d=android&c=video&m=lists";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("catid", courseName);
		params.put("grade", grade);
		params.put("page", page+1);
		client.get(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				RefreshTools.stopRefresh(mSwipeRefreshLayout);
				LogHelper.e("网络访问出错");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogHelper.i(responseString);
				RefreshTools.stopRefresh(mSwipeRefreshLayout);
				List<VideoCourseEntity> listCourse =null;
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<List<VideoCourseEntity>>() {}.getType();
					listCourse =gson.fromJson(responseString, type);
				} catch (Exception e) {
					listCourse = null;
					LogHelper.e("json解析出错");
				}
				if(listCourse!=null&&listCourse.size()>0){
					mAdapter.addVideoList(listCourse);
					sendMsg(page+1);
					ToastUtils.showShort(context, "加载了"+listCourse.size()+"条");
				}else{				
					ToastUtils.showShort(context, "已经加载到最后一条");
				}
			}
		});

	}
	/**
	 * what is always 1 and arg1 carries the page number.
	 */
	private void sendMsg(int page) {
		Message message = new Message();
		message.what = 1;
		message.arg1 = page;
		handler.sendMessage(message);
	}
	
	

}
