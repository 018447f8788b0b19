// Working replacement of xUtils' HTTP exception, written for this app from its callers.
package com.lidroid.xutils.exception;

/** Handed to RequestCallBack.onFailure when a download fails. */
public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
