package com.edu.pub.teacher.cookie;

import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.application.MyApplication;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.tencent.android.tpush.XGPushConfig;

import java.util.Date;

import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Builds the cookie set sent with HTTP requests from the values saved for the current user.
 */
public class HttpCookie {
	private static final String SCHOOL_ID = "schoolid";
	private static final String CLASS_ID = "classid";
	private static final String UID = "uid";
	private static final String TOKEN = "token";
	private static final String CLIENT_TYPE = "client_type";
	private static final String CLIENT_INFO = "client_info";
	public static PreferencesCookieStore cookieStore = null;

	public static PreferencesCookieStore getCookie() {
		Date date = new Date(2015, 5, 30);
		BasicClientCookie cookies1 = new BasicClientCookie(SCHOOL_ID, MyApplication.getInstance().getSpUtil().getSchoolID());

		BasicClientCookie cookies2 = new BasicClientCookie(CLASS_ID, MyApplication.getInstance().getSpUtil().getClassname());

		BasicClientCookie cookies3 = new BasicClientCookie(UID, MyApplication.getInstance().getSpUtil().getUid());

		// This is the push service's device token, not the token made by AppToken.
		BasicClientCookie cookies4 = new BasicClientCookie(TOKEN, XGPushConfig.getToken(AppData.getContext()));

		BasicClientCookie cookies5 = new BasicClientCookie(CLIENT_TYPE, "0");

		BasicClientCookie cookies6 = new BasicClientCookie(CLIENT_INFO, MyApplication.getInstance().getSpUtil().getSchoolID());

		// All six cookies share one fixed domain, so they only go to that host.
		cookies1.setDomain("192.168.1.223");
		cookies2.setDomain("192.168.1.223");
		cookies3.setDomain("192.168.1.223");
		cookies4.setDomain("192.168.1.223");
		cookies5.setDomain("192.168.1.223");
		cookies6.setDomain("192.168.1.223");

		// A new store is built on every call and replaces the static field, so the field holds
		// only the latest set.
		cookieStore = new PreferencesCookieStore(AppData.getContext());

		cookieStore.addCookie(cookies1);
		cookieStore.addCookie(cookies2);
		cookieStore.addCookie(cookies3);
		cookieStore.addCookie(cookies4);
		cookieStore.addCookie(cookies5);
		cookieStore.addCookie(cookies6);
		return cookieStore;
	}
}
