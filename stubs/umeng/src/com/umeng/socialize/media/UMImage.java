// Plain stand-in of com.umeng.socialize's share image, written for this app from its callers: it holds the bytes.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final byte[] mBytes;

    public UMImage(Context context, byte[] bytes) {
        mBytes = bytes;
    }
}
