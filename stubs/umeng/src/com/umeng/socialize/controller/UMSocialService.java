// Plain stand-in of com.umeng.socialize's social service, written for this app from its callers.
// openShare shows a plain board: a dialog listing the configured platforms under the content and link to share.
// Picking a platform only closes it; nothing signs in or posts anywhere.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class UMSocialService {
    private String mContent;
    private UMImage mImage;
    private ShareContent mMedia;
    private AlertDialog mBoard;

    public ShareConfig getConfig() {
        return ShareConfig.shared();
    }

    public void setShareContent(String content) {
        mContent = content;
    }

    public void setShareImage(UMImage image) {
        mImage = image;
    }

    public void setShareMedia(ShareContent media) {
        mMedia = media;
    }

    /** The flag asks for nothing here: the board never signs in. */
    public void openShare(Activity activity, boolean flag) {
        List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = platforms.get(i).name();
        }
        // The last share media set gives the content and link; without one, the plain share content.
        TextView head = new TextView(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        head.setPadding(pad, pad, pad, pad);
        if (mMedia != null) {
            head.setText(mMedia.getShareContent() + "\n" + mMedia.getTargetUrl());
        } else {
            head.setText(mContent);
        }
        mBoard = new AlertDialog.Builder(activity)
                .setCustomTitle(head)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void dismissShareBoard() {
        if (mBoard != null) {
            mBoard.dismiss();
        }
    }
}
