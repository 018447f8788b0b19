// Working replacement of xUtils' file download, written for this app from its callers; the transfer is done by okhttp.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Downloads a URL to a file on a background thread; the callback runs on the main thread. */
public class HttpUtils {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Nothing is returned, so a download here cannot be cancelled, while xUtils' download returns
     * an HttpHandler for that.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, new File(target), callBack);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
                        }
                    });
                }
            }
        }, "download").start();
    }

    /** Streams the body of url into file, reporting the bytes written so far after each chunk. */
    private File fetch(String url, File file, final RequestCallBack<File> callBack) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            final long total = body.contentLength();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    final long done = current;
                    // Progress is posted after every chunk, with no throttling by the callback's
                    // rate as in xUtils.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, done, false);
                        }
                    });
                }
            } finally {
                out.close();
            }
        } finally {
            body.close();
        }
        return file;
    }
}
