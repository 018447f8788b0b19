/*
 * Opens AboutUSActivity against the in-process server and exercises the update path. That path
 * checks the newest version and downloads update.apk to external storage. On success it closes the
 * dialog, tells the user and starts the installer. The first test compares the result with the
 * server's bundled file, then lowers the server's version to get the up-to-date answer. The second
 * test blocks the file's path with a folder so the download fails.
 */
package com.evvovia.trafficjam.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.evvovia.trafficjam.Host;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.util.UpdateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AboutUSActivityTest {
    private AboutUSActivity a;

    @Before
    public void setUp() throws Exception {
        // Clears earlier tests' singletons before the activity starts. Then the server is started
        // and the proxy pointed at it.
        Host.reset();
        Host.server();
        a = Robolectric.buildActivity(AboutUSActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Restores the version the first test lowers to 1.0, so later tests see the newer one
        // again.
        Host.server().setNewestVersion("1.1"); // server.properties' newestVersion
    }

    /**
     * Waits up to 10 s for the latest toast to be exactly this text.
     */
    private static boolean toast(final String text) throws Exception {
        return Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static File apk() {
        return new File(Environment.getExternalStorageDirectory(), "yile/dbd.apk");
    }

    @Test
    public void showsVersionDownloadsNewerApkAndInstallsItElseSaysUpToDate() throws Exception {
        // The app's V1.0 is below the server's 1.1, so an update exists.
        assertEquals("版本：V1.0", ((TextView) a.findViewById(R.id.about_version)).getText().toString());
        // Checked without progress, a newer version is not called the latest.
        UpdateUtil.check(a, false);
        // Waits for the HTTP dispatcher to empty, then one more looper pass hands the answer on.
        // No toast is expected.
        assertTrue(Host.idleUntil(Host::requestsDone));
        shadowOf(a.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // The click checks with progress shown and downloads the apk. On success it toasts and
        // starts the installer.
        a.findViewById(R.id.about_update).performClick();
        assertTrue(toast("下载成功"));
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the saved apk.
        assertEquals(apk().getPath(), install.getData().getPath());
        byte[] shipped = Files.readAllBytes(Paths.get("stubs/server/src/com/evvovia/trafficjam/server/update.apk"));
        // The saved file matches the server's bundled update.apk byte for byte.
        assertArrayEquals(shipped, Files.readAllBytes(apk().toPath()));
        // The progress dialog is closed once the download ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server at 1.0, equal to the app, the click only says up to date and starts
        // nothing.
        Host.server().setNewestVersion("1.0");
        a.findViewById(R.id.about_update).performClick();
        assertTrue(toast("已是最新版本"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedDownloadIsToldClosesTheDialogAndInstallsNothing() throws Exception {
        assertTrue(new File(apk(), "x").mkdirs()); // a folder where the apk goes: the file can't be written
        a.findViewById(R.id.about_update).performClick();
        assertTrue(toast("下载失败"));
        // A failed download also closes the dialog and starts no installer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
