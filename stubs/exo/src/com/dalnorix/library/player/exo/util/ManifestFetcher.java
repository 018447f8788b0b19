// Plain stand-in of the media engine's manifest fetcher (com.dalnorix.library.player.exo.util),
// written for this app from its callers.
package com.dalnorix.library.player.exo.util;

import android.os.Handler;
import android.os.Looper;

import com.dalnorix.library.player.exo.smoothstreaming.SmoothStreamingManifest;
import com.dalnorix.library.player.exo.smoothstreaming.SmoothStreamingManifestParser;
import com.dalnorix.library.player.exo.upstream.DefaultHttpDataSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches and parses one manifest on a background thread.
 */
public final class ManifestFetcher {
    private final String url;
    private final DefaultHttpDataSource dataSource;
    private final SmoothStreamingManifestParser parser;
    private SmoothStreamingManifest manifest;

    public ManifestFetcher(String url, DefaultHttpDataSource dataSource, SmoothStreamingManifestParser parser) {
        this.url = url;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    /**
     * Loads the manifest once; the result (kept for getManifest) or the IOException is posted to
     * callback on looper.
     */
    public void singleLoad(Looper looper, final ManifestCallback callback) {
        final Handler handler = new Handler(looper);
        new Thread("ManifestFetcher") {
            @Override
            public void run() {
                try {
                    InputStream in = dataSource.open(url);
                    final SmoothStreamingManifest loaded;
                    try {
                        loaded = parser.parse(in);
                    } finally {
                        in.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            manifest = loaded;
                            callback.onSingleManifest(loaded);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The last manifest loaded, null before the first.
     */
    public SmoothStreamingManifest getManifest() {
        return manifest;
    }
}
