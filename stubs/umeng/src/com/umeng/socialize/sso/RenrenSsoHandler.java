// Plain stand-in of com.umeng.socialize's sign-in handler for one platform, written for this app from its callers.
// The app id, key and secret are not used: nothing signs in.
package com.umeng.socialize.sso;

import android.content.Context;

public class RenrenSsoHandler extends UMSsoHandler {

    public RenrenSsoHandler(Context context, String appId, String appKey, String appSecret) {
        super(104);
    }
}
