package org.obdezo.agility.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class CacheUtils {
    /**
     * Bytes of entities the memory cache holds before it drops the least recently used.
     */
    static final int DEFAULT_MAX_MEMORY_CACHE = 4 * 1024 * 1024;

    static File getDiskCacheDir(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /**
     * A file-safe key: the hex MD5 of the given one.
     */
    static String convertKey(String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /** Copies in to out and closes both. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
