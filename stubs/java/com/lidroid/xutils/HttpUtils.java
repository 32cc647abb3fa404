package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for xUtils 2 HttpUtils: starts asynchronous requests and downloads over
 * HttpURLConnection (see HttpHandler); the callback runs on the main thread.
 */
public class HttpUtils {

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    /** POST sends params as the body; GET appends them to the query string. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(method, encodeUrl(url), params, callBack, null, false, false));
    }

    /**
     * GETs url into the file target. autoResume asks only for the bytes after those already in the
     * file; autoRename renames the file to the name the server gives in Content-Disposition.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, encodeUrl(url), null, callBack,
                new File(target), autoResume, autoRename));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        new Thread(handler, "xutils-http").start();
        return handler;
    }

    /**
     * Percent-encodes (as UTF-8) what a URL may not hold raw: spaces, control characters, non-ASCII
     * text such as Chinese query values, and "<>\^`{|}. Everything else, '%' included, is kept.
     */
    public static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append(String.format("%%%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
