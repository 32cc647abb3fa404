package com.edu.pub.teacher.common.utils;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Blocking HTTP for AsyncTask bodies and worker threads. Each call returns the reply body as
 * UTF-8 text, or null when the request fails or the status is not 2xx. Raw non-ASCII text and
 * spaces in the URL are percent-encoded first. The session cookie received by login is sent with
 * every later request.
 */
public class HttpsUtils {

    private static final CookieManager COOKIES = new CookieManager();

    public static String httpGet(String url) {
        return request(url, null, false);
    }

    /** A GET, the same as httpGet. */
    public static String getString(String url) {
        return httpGet(url);
    }

    /** POSTs the params, form-encoded, or multipart when a File was added. */
    public static String httpPost(String url, RequestParams params) {
        return request(url, params, false);
    }

    /** POSTs like httpPost and keeps the cookies the server sets (the login session). */
    public static String login(String url, RequestParams params) {
        return request(url, params, true);
    }

    private static String request(String url, RequestParams params, boolean keepCookies) {
        HttpURLConnection conn = null;
        try {
            URI uri = new URI(HttpUtils.encodeUrl(url));
            conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            List<String> cookies = COOKIES.get(uri, Collections.<String, List<String>>emptyMap()).get("Cookie");
            if (cookies != null && !cookies.isEmpty()) {
                conn.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
            }
            if (params != null) {
                conn.setRequestMethod("POST");
                params.writeTo(conn);
            }
            int code = conn.getResponseCode();
            if (keepCookies) {
                COOKIES.put(uri, conn.getHeaderFields());
            }
            if (code < 200 || code >= 300) {
                LogHelper.w("HTTP " + code + " " + url);
                return null;
            }
            return read(conn.getInputStream());
        } catch (Exception e) {
            LogHelper.w(e + " " + url);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
