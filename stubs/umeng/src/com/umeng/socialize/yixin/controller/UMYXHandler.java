// Plain stand-in of com.umeng.socialize's handler for one platform (chat, or moments when set to circle),
// written for this app from its callers. The app id is not used: nothing signs in, so no loading dialog shows either.
package com.umeng.socialize.yixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMYXHandler extends UMSsoHandler {
    private boolean mToCircle;

    public UMYXHandler(Context context, String appId) {
        super(106);
    }

    public void setToCircle(boolean toCircle) {
        mToCircle = toCircle;
    }

    public void enableLoadingDialog(boolean enable) {
    }
}
