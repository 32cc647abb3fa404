package com.edu.pub.teacher.cookie;

import com.edu.pub.teacher.application.MyApplication;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Builds and stores a login token. Each call hashes the uid plus 128 random bits, so a new token
 * replaces the stored one.
 */
public class AppToken {
    public static String createToken(String uid) {
        // For example, uid "42" and random bits 0x1f are hashed as "421f".
        String token = uid + new BigInteger(128, new SecureRandom()).toString(16);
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
