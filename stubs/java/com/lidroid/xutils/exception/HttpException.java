package com.lidroid.xutils.exception;

/** Stand-in for xUtils 2 HttpException: why a request failed (an error status or an I/O error). */
public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
