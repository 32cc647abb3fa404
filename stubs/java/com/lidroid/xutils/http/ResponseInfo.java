package com.lidroid.xutils.http;

/** Stand-in for xUtils 2 ResponseInfo: the result of a finished request (body text or downloaded file). */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
