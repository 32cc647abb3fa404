package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.cookie.Cookie;

/**
 * Stand-in for xUtils 2 PreferencesCookieStore: keeps cookies in SharedPreferences, one entry per
 * domain and name holding the cookie's value; a cookie added again replaces the old one.
 */
public class PreferencesCookieStore {
    private final SharedPreferences prefs;

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    public void addCookie(Cookie cookie) {
        prefs.edit().putString(cookie.getDomain() + "|" + cookie.getName(), cookie.getValue()).apply();
    }
}
