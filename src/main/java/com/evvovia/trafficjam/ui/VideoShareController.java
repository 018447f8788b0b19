/*
 * Wraps UMShareHelper for one activity. doShare adds a scheme to the URL when needed and opens the
 * share dialog with the image bytes, text, URL and title. onActivityResult and dismiss pass
 * straight through to the helper.
 */
package com.evvovia.trafficjam.ui;

import android.app.Activity;
import android.content.Intent;

import com.dalnorix.library.um.UMShareHelper;
import com.evvovia.trafficjam.domain.ResponseShare;

public class VideoShareController {
    private UMShareHelper umShareHelper;

    public VideoShareController(Activity activity) {
        umShareHelper = new UMShareHelper(activity);
    }

    public void doShare(ResponseShare.Share share) {
        if(!share.url.contains("http"))share.url="http://"+share.url;
        umShareHelper.showShareDialog(share.imgByte, share.text, share.url,share.title);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        umShareHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void dismiss() {
        umShareHelper.dismiss();
    }
}
