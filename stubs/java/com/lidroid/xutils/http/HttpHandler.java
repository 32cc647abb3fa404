/*
 * Progress, success and failure are each posted to the main looper and dropped there if cancelled
 * is set by then; cancel() also disconnects the connection the worker thread holds in the volatile
 * conn. POST params are written by RequestParams.writeTo, which calls loading back with upload
 * progress. A 206 answer to the Range request appends to the target file, while any other 2xx
 * answer rewrites it from the start.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2 HttpHandler: runs one request on its own thread over HttpURLConnection
 * and reports to the callback on the main thread. With a target file the body is downloaded into
 * it. After cancel() the callback hears nothing more.
 */
public class HttpHandler<T> implements Runnable {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private volatile boolean cancelled;
    private volatile HttpURLConnection conn;

    /** url must already be encoded; target is null for a plain request. */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
                       File target, boolean autoResume, boolean autoRename) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = conn;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            String address = url;
            // A GET carries its fields in the query string.
            if (params != null && method == HttpRequest.HttpMethod.GET) {
                address += (address.contains("?") ? "&" : "?") + params.toQueryString();
            }
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            long have = target != null && autoResume ? target.length() : 0;
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            if (params != null && method == HttpRequest.HttpMethod.POST) {
                params.writeTo(conn, this);
            }
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) {
                failure(new HttpException(code + " " + conn.getResponseMessage(), null),
                        "maybe the file has downloaded completely");
            } else if (code >= 300) {
                String msg = code + " " + conn.getResponseMessage();
                failure(new HttpException(msg, null), msg);
            } else if (target == null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    copy(in, body, -1, 0);
                }
                success((T) body.toString("UTF-8"));
            } else {
                success((T) download(code == 206 ? have : 0));
            }
        } catch (IOException e) {
            failure(new HttpException(e.toString(), e), e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Writes the body into target, appending after have bytes when the server sent a range. */
    private File download(long have) throws IOException {
        target.getAbsoluteFile().getParentFile().mkdirs();
        long length = conn.getContentLengthLong();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target, have > 0)) {
            copy(in, out, length < 0 ? -1 : have + length, have);
        }
        String disposition = conn.getHeaderField("Content-Disposition");
        int at = disposition == null ? -1 : disposition.indexOf("filename=");
        if (autoRename && at >= 0) {
            File renamed = new File(target.getAbsoluteFile().getParentFile(),
                    disposition.substring(at + 9).replace("\"", "").trim());
            if (target.renameTo(renamed)) {
                return renamed;
            }
        }
        return target;
    }

    /** Copies in to out; a download (total known, target set) reports its progress. */
    private void copy(InputStream in, OutputStream out, long total, long current) throws IOException {
        byte[] buffer = new byte[32 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            current += n;
            if (target != null) {
                loading(total, current, false);
            }
        }
    }

    void loading(final long total, final long current, final boolean isUploading) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onLoading(total, current, isUploading);
                }
            }
        });
    }

    private void success(final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onSuccess(new ResponseInfo<T>(result));
                }
            }
        });
    }

    private void failure(final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
