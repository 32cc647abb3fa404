/*
 * Logs the user out locally by stopping both push services and clearing the saved login, class
 * selection and tag values in shared preferences. The preferences are reached through the
 * application instance, and the push services get AppData's context.
 */
package com.edu.pub.teacher.utils;

import cn.jpush.android.api.JPushInterface;

import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.application.MyApplication;
import com.tencent.android.tpush.XGPushManager;

public class ExitUtils {

	public static void exit(){
		JPushInterface.stopPush(AppData.getContext());
		XGPushManager.unregisterPush(AppData.getContext());
		SharePreferenceUtil sp = MyApplication.getInstance().getSpUtil();
		sp.setSavePassword(false);
		sp.setUid("");
		sp.setUserName("");
		sp.setSelectClass(false);
		sp.setClassName("");
		sp.setClassname("");
		sp.setClassLisName("");
		sp.setClassnameChoose("");
		sp.setClassLisNameID("");
		sp.setClassmanageName("");
		sp.setClassmanageNameID("");
		sp.setUid("");
		sp.setTag("");
	}
}
