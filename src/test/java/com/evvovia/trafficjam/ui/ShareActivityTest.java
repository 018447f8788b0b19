/*
 * Checks the share screen against the test server. After Host.server(), the screen loads its text
 * and QR image and shows a board of five share targets. A second screen then receives an activity
 * result while its data request is failing.
 */
package com.evvovia.trafficjam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovia.trafficjam.Host;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.http.H;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsTheServersTextAndImageThenOpensTheBoard() throws Exception {
        Host.reset();
        Host.server();
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The board dialog only appears once the screen's data has arrived, so the looper is run
        // until a latest alert dialog exists. A false result fails the test.
        assertTrue(Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }));
        String text = "扫描二维码下载路况直播，随时查看路口实时画面"; // server.properties' shareText
        assertEquals(text, ((TextView) a.findViewById(R.id.share_text)).getText().toString());
        BitmapDrawable image = (BitmapDrawable) ((ImageView) a.findViewById(R.id.share_qrcode)).getDrawable();
        assertEquals(32, image.getBitmap().getWidth()); // the server's share.png

        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        // The targets must appear in this order, and the title view joins the share text with the
        // download address.
        assertEquals("[WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, SINA]", Arrays.toString(shadowOf(board).getItems()));
        String head = ((TextView) shadowOf(board).getCustomTitleView()).getText().toString();
        assertTrue(head, head.startsWith(text) && head.endsWith("http://traffic.example:8011/Download/update.apk"));

        // A result that comes back to a screen made anew, before its data and any click.
        String url = H.getShared;
        // Pointing the request at an absent path leaves the new screen without data when
        // onActivityResult is called. The test passes if that call throws nothing, and the finally
        // block restores the address for later tests.
        H.getShared = url + "/missing";
        try {
            Robolectric.buildActivity(ShareActivity.class).setup().get().onActivityResult(1, Activity.RESULT_OK, null);
        } finally {
            H.getShared = url;
        }
    }
}
