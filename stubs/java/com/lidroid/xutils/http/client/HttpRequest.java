package com.lidroid.xutils.http.client;

/** Stand-in for xUtils 2 HttpRequest: only the request methods the app sends. */
public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
