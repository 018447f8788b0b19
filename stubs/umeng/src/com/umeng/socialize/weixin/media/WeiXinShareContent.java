// Plain stand-in of com.umeng.socialize's share content for one platform, written for this app from its callers.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class WeiXinShareContent extends ShareContent {
}
