// Plain stand-in of com.umeng.socialize's sign-in handler for one platform, written for this app from its callers.
package com.umeng.socialize.sso;

import java.util.HashMap;
import java.util.Map;

public class SinaSsoHandler extends UMSsoHandler {
    public Map<String, String> mExtraData = new HashMap<String, String>();

    public SinaSsoHandler() {
        super(101);
    }
}
