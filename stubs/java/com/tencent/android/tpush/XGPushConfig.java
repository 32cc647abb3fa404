// Stand-in for the Tencent XG push client (com.tencent.android.tpush): settings and the device
// token, kept in the SharedPreferences file "com.tencent.android.tpush".
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class XGPushConfig {
    static final String PREFS = "com.tencent.android.tpush";
    static final String KEY_TOKEN = "token";
    static final String KEY_ACCOUNT = "account";
    static final String KEY_REGISTERED = "registered";
    static final String KEY_TAGS = "tags";

    private static boolean debug;

    /**
     * With debug on, the stand-in logs each registration, tag change and delivery under "XGPush".
     */
    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }

    /**
     * The token made by the first registration; it stays after unregistering. Null before any.
     */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void log(String text) {
        if (debug) {
            Log.d("XGPush", text);
        }
    }
}
