// Plain stand-in of com.umeng.socialize's sign-in handler for one platform, written for this app from its callers.
// The app id and key are not used: nothing signs in.
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Context context, String appId, String appKey) {
        super(103);
    }
}
