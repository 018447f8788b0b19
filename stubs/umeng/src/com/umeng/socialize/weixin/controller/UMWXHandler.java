// Plain stand-in of com.umeng.socialize's handler for one platform (chat, or moments when set to circle),
// written for this app from its callers. The app id and secret are not used: nothing signs in.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private boolean mToCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(105);
    }

    public void setToCircle(boolean toCircle) {
        mToCircle = toCircle;
    }
}
