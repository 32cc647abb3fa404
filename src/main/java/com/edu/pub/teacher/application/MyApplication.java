/*
 * Application subclass that sets up shared services when the process starts and hands them out
 * through a static instance. onCreate runs in a fixed order: AppData, Fresco, the static handle,
 * then initMyData (preference helper, channel id, message database and screen size), then the
 * Universal Image Loader, the default uncaught exception handler and the push configuration. Other
 * code reaches the preference helper and the database through getInstance with getSpUtil and
 * getMessageDB. Those two getters build their object lazily if it is still null.
 */
package com.edu.pub.teacher.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.WindowManager;

import com.edu.pub.teacher.db.MessageDB;
import com.edu.pub.teacher.uncaughtexception.DefaultExceptionHandler;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGPushConfig;

public class MyApplication extends Application {
	/**
	 * Returned by getInstance; stays null until onCreate assigns it.
	 */
	public static MyApplication mApplication;
	public SharePreferenceUtil sharePreferenceUtil;
	public MessageDB mMsgDB;
	/**
	 * Read from preferences in initMyData, so it stays empty before that runs.
	 */
	public String channelId = "";
	public String mPresentClass = "";

	
	/**
	 * Fallback size in pixels, replaced in initMyData with the default display's size.
	 */
	public int display_width = 480;
	public int display_height = 800;

	@Override
	public void onCreate() {
		super.onCreate();
		// Helpers without a Context of their own reach the app through AppData.getContext, which
		// returns null until this line runs.
		AppData.init(this);
		Fresco.initialize(this);  //初始化图片加载工具
		// This is set before initMyData so later steps can already use getInstance.
		mApplication = this;
		initMyData();

		initImageLoader(getApplicationContext());

        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getApplicationContext()));

		//信鸽
		XGPushConfig.enableDebug(this, false); // Debug常量,true表示调试状态
	}

	public void initMyData() {
		sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
		channelId = sharePreferenceUtil.getChannelId();
		mMsgDB = new MessageDB(this);
		
		//获取设备分辨率
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		// These values are read only once, at startup, so they keep the orientation the device had
		// at launch and are not updated on rotation.
		display_width = display.getWidth();
		display_height = display.getHeight();
	}

	/**
	 * Callers get null if they run before onCreate has assigned the instance.
	 */
	public static synchronized MyApplication getInstance() {
		return mApplication;
	}

	/**
	 * 获取db
	 */
	public synchronized MessageDB getMessageDB() {
		// Normally already set by initMyData; a database is only created here if that has not run.
		// Because the method is synchronized on the instance, concurrent first callers share one
		// object.
		if (mMsgDB == null) {
			mMsgDB = new MessageDB(this);
		}
		return mMsgDB;
	}

	/**
	 * 获取preferenceUtil
	 */
	public synchronized SharePreferenceUtil getSpUtil() {
		// Same lazy pattern as getMessageDB, with the same preference file name that initMyData
		// uses.
		if (sharePreferenceUtil == null) {
			sharePreferenceUtil = new SharePreferenceUtil(this,
					ConfigUtils.appSharePreferenceName);
		}
		return sharePreferenceUtil;
	}


	// 初始化图片加载类
	public static void initImageLoader(Context context) {
//		设置分辨率
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();

		// Three loader threads at below-normal priority, with LIFO order so the most recently
		// requested image loads first. The memory cache is an LRU cache capped at 1024 * 1024 * 2
		// = 2,097,152 bytes. Only one decoded size per image is kept in memory, decoded images are
		// limited to the screen size, and the disc cache holds at most 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LRULimitedMemoryCache(1024 * 1024 * 2))
				.memoryCacheExtraOptions(display.getWidth(), display.getHeight())
				.memoryCacheSizePercentage(13).diskCacheFileCount(100)
				.defaultDisplayImageOptions(imageOptions).build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}



	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;

		try {
			PackageManager pm = getPackageManager();
			// Flag 0 asks for no optional sections such as activities or signatures.
			pi = pm.getPackageInfo(getPackageName(), 0);

			return pi;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		// pi is only null here when the lookup threw, and an empty PackageInfo is returned
		// instead, so callers never get null. Its versionName is then null and its versionCode is
		// 0.
		if (pi == null) {
			pi = new PackageInfo();
		}

		return pi;
	}
}
