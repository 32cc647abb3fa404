/*
 * Reports whether the active network is connected at all, or connected over Wi-Fi. Both checks
 * read the network through getActiveInfo.
 */
package com.edu.pub.teacher.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.edu.pub.teacher.application.AppData;

/**
 * Network state checks.
 */
public class NetUtil {

    public static boolean isNetConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is a connected Wi-Fi network. Uses the application context.
     */
    public static boolean isWifiState() {
        NetworkInfo info = getActiveInfo(AppData.getContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, and both callers then return false without
        // reading it.
        return cm.getActiveNetworkInfo();
    }
}
