/*
 * Builds the cookie store that carries the user's school id, class, uid, push token and client
 * type, reading each value at call time from stored preferences or the push configuration. Each
 * getCookie call creates a fresh PreferencesCookieStore on the app context, adds six cookies that
 * all share one fixed domain, keeps that store in the static cookieStore field and returns it.
 */
package com.edu.pub.teacher.cookie;

import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.application.MyApplication;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.tencent.android.tpush.XGPushConfig;

import org.apache.http.impl.cookie.BasicClientCookie;

public class HttpCookie {
	private static final String SCHOOL_ID = "schoolid";
	private static final String CLASS_ID = "classid";
	private static final String UID = "uid";
	private static final String TOKEN = "token";
	private static final String CLIENT_TYPE = "client_type";
	private static final String CLIENT_INFO = "client_info";
	/**
	 * Stays null until the first getCookie call, and each later call replaces it with a new store.
	 */
	public static PreferencesCookieStore cookieStore = null;

	public static PreferencesCookieStore getCookie() {
		BasicClientCookie schoolIdCookie = new BasicClientCookie(SCHOOL_ID, MyApplication.getInstance().getSpUtil().getSchoolID());

		BasicClientCookie classIdCookie = new BasicClientCookie(CLASS_ID, MyApplication.getInstance().getSpUtil().getClassname());

		BasicClientCookie uidCookie = new BasicClientCookie(UID, MyApplication.getInstance().getSpUtil().getUid());

		// This cookie carries the push registration token from XGPushConfig, not the login token
		// that AppToken stores.
		BasicClientCookie tokenCookie = new BasicClientCookie(TOKEN, XGPushConfig.getToken(AppData.getContext()));

		BasicClientCookie clientTypeCookie = new BasicClientCookie(CLIENT_TYPE, "0");

		BasicClientCookie clientInfoCookie = new BasicClientCookie(CLIENT_INFO, MyApplication.getInstance().getSpUtil().getSchoolID());

		// Every cookie gets the same domain, so the store sends them only to that one host.
		schoolIdCookie.setDomain("192.168.1.223");
		classIdCookie.setDomain("192.168.1.223");
		uidCookie.setDomain("192.168.1.223");
		tokenCookie.setDomain("192.168.1.223");
		clientTypeCookie.setDomain("192.168.1.223");
		clientInfoCookie.setDomain("192.168.1.223");

		cookieStore = new PreferencesCookieStore(AppData.getContext());

		cookieStore.addCookie(schoolIdCookie);
		cookieStore.addCookie(classIdCookie);
		cookieStore.addCookie(uidCookie);
		cookieStore.addCookie(tokenCookie);
		cookieStore.addCookie(clientTypeCookie);
		cookieStore.addCookie(clientInfoCookie);
		return cookieStore;
	}
}
