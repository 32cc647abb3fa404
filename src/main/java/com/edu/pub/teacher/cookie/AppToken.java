package com.edu.pub.teacher.cookie;

import com.edu.pub.teacher.application.MyApplication;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.util.Date;

/**
 * Builds and stores a login token. Each call hashes the uid plus the current time, so a new token
 * replaces the stored one.
 */
public class AppToken {
    public static String createToken(String uid) {
        // For example, uid "42" at 1000 ms since the epoch is hashed as "421000".
        String token = uid + new Date().getTime();
        token = new MD5FileNameGenerator().generate(token);
        setToken(token);
        return token;
    }

    public static void setToken(String token) {
        MyApplication.getInstance().getSpUtil().setToken(token);
    }

    public static String getToken() {
        return MyApplication.getInstance().getSpUtil().getToken();
    }
}
