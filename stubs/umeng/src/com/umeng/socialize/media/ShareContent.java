// Plain stand-in of com.umeng.socialize's per-platform share content, written for this app from its callers:
// what one platform would share. The share board shows its content and link.
package com.umeng.socialize.media;

public abstract class ShareContent {
    private String mContent;
    private String mTitle;
    private String mTargetUrl;
    private UMImage mImage;

    public void setShareContent(String content) {
        mContent = content;
    }

    public String getShareContent() {
        return mContent;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTargetUrl(String url) {
        mTargetUrl = url;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setShareImage(UMImage image) {
        mImage = image;
    }
}
