// Plain stand-in of com.umeng.socialize's platform list, written for this app from its callers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, DOUBAN, SMS
}
