// Working replacement of xUtils' response holder, written for this app from its callers.
package com.lidroid.xutils.http;

/** The outcome of a finished request: for a download, the written file. */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
