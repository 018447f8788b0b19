// Plain stand-in of com.umeng.socialize's sign-in handler, written for this app from its callers.
// A handler is found by its request code; nothing ever signs in, so a sign-in result has nothing to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.controller.ShareConfig;

public abstract class UMSsoHandler {
    private final int mRequestCode;

    protected UMSsoHandler(int requestCode) {
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void addToSocialSDK() {
        ShareConfig.shared().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
