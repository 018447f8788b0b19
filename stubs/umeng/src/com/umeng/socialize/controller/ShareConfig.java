// Plain stand-in of com.umeng.socialize's share configuration, written for this app from its callers:
// the platforms the share board lists and the sign-in handlers by request code. One for the whole process.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareConfig {
    private static final ShareConfig SHARED = new ShareConfig();

    private final List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
    private final Map<Integer, UMSsoHandler> mSsoHandlers = new HashMap<Integer, UMSsoHandler>();

    public static ShareConfig shared() {
        return SHARED;
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
        mPlatforms.removeAll(Arrays.asList(platforms));
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        mPlatforms.clear();
        mPlatforms.addAll(Arrays.asList(platforms));
    }

    List<SHARE_MEDIA> getPlatforms() {
        return mPlatforms;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        mSsoHandlers.put(handler.getRequestCode(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return mSsoHandlers.get(requestCode);
    }
}
