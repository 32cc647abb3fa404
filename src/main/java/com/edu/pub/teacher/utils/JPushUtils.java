package com.edu.pub.teacher.utils;

import cn.jpush.android.api.JPushInterface;

import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.application.MyApplication;

/**
 * Registers the device with JPush under the stored uid as its alias. Push is resumed first,
 * since logging out stops it.
 */
public class JPushUtils {

    public static void register() {
        JPushInterface.resumePush(AppData.getContext());
        JPushInterface.init(AppData.getContext());
        String uid = MyApplication.getInstance().getSpUtil().getUid();
        JPushInterface.setAlias(AppData.getContext(), uid, null);
    }
}
