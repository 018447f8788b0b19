/*
 * Sends GET requests through one shared okhttp client and posts each result to the main looper, so
 * either callback method may update views directly.
 */
package com.evvovia.trafficjam.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Asynchronous GET on okhttp; the callback runs on the main thread.
 */
public final class HttpUtils {
    /**
     * One client for all calls, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void getAsyn(String url, final ResultCallback<String> callback) {
        final Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                postError(callback, failed, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Read here on okhttp's worker thread, before the status check, so the body is
                // consumed for failed responses too.
                final String body = response.body().string();
                if (!response.isSuccessful()) {
                    // A status outside 2xx, such as 404, reaches onError as an IOException reading
                    // "HTTP 404", and the body is dropped.
                    postError(callback, request, new IOException("HTTP " + response.code()));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }
        });
    }

    private static void postError(final ResultCallback<String> callback, final Request request, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
