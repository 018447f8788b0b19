// Plain stand-in of the media engine's HTTP data source (com.dalnorix.library.player.exo.upstream),
// written for this app from its callers.
package com.dalnorix.library.player.exo.upstream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens a URL with a GET that carries the user agent (HttpURLConnection, so the JVM's proxy
 * settings apply). An HTTP status outside 2xx is an IOException.
 */
public final class DefaultHttpDataSource {
    private final String userAgent;

    /**
     * typeFilter is not used by the stand-in.
     */
    public DefaultHttpDataSource(String userAgent, Object typeFilter) {
        this.userAgent = userAgent;
    }

    public InputStream open(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) connection;
            int code = http.getResponseCode();
            if (code < 200 || code > 299) {
                http.disconnect();
                throw new IOException("HTTP " + code + " for " + url);
            }
        }
        return connection.getInputStream();
    }
}
