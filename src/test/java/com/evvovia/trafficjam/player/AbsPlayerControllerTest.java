/*
 * Plays a 10 s video in a LiveController, then pauses it so the position changes only through
 * seekTo. tickAt sets a position, lets the seek complete and fires one per-second tick by hand. It
 * then reports whether the loading view shows. The tests check the time texts, when a stall counts
 * as loading, and that a horizontal swipe seeks and resumes.
 */
package com.evvovia.trafficjam.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.MediaPlayerFactory;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.ui.LiveController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AbsPlayerControllerTest {
    private IMediaPlayer player;
    private LiveController controller;

    /** A 10 s recorded video (not live) prepared and playing in a controller, then paused. */
    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("http://traffic.example:8011/video/c.mp4");
        // MediaInfo(10000, 0) is 10 s long and prepares without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(10000, 0));
        player = MediaPlayerFactory.newInstance(context, 0, null);
        controller = new LiveController(context, player, new VideoParams("1001", 0, "c"));
        // One looper pass prepares and starts playback.
        controller.doPlayByCurrentParams(uri, null);
        idle();
        assertTrue(controller.isPlaying());
        controller.pause();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player at position when the second's progress tick comes; answers whether loading shows. */
    private boolean tickAt(long position) {
        player.seekTo(position);
        // Lets the seek complete before the tick reads the position.
        idle();
        controller.onProgressInSecond();
        return controller.findViewById(R.id.player_progress).getVisibility() == View.VISIBLE;
    }

    @Test
    public void progressShowsTimesAndLoadingWhenPlaybackStalls() {
        // 3725000 ms is 1 h 2 min 5 s. Hours don't wrap at 24, so 90000000 ms shows as 25:00:00.
        assertEquals("01:02:05", controller.generateTime(3725000));
        assertEquals("25:00:00", controller.generateTime(90000000));
        assertFalse(tickAt(3000));
        assertEquals("00:00:03", ((TextView) controller.findViewById(R.id.player_txt_current_time)).getText().toString());
        assertEquals("00:00:10", ((TextView) controller.findViewById(R.id.player_txt_all_time)).getText().toString());
        // A move of 400 ms since the previous tick, 3000 to 3400, shows loading. The 1000 ms from
        // 3400 to 4400 does not.
        assertTrue(tickAt(3400));
        assertFalse(tickAt(4400));
        // The end is not kept as the last position: 4800 is compared with 4400.
        assertFalse(tickAt(10000));
        assertTrue(tickAt(4800));
    }

    @Test
    public void swipeSeeksARecordedVideoAndResumesIt() {
        // Puts the position at 3000 before the swipe.
        tickAt(3000);
        long t = SystemClock.uptimeMillis();
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Dragging 100 pixels right previews 00:00:04 from 00:00:03, in the seek text.
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 300, 0));
        assertEquals("00:00:04/00:00:10", ((TextView) controller.findViewById(R.id.player_img_touch_seek)).getText().toString());
        // Lifting the finger seeks to the previewed time and resumes the paused player.
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 300, 0));
        idle();
        assertEquals(4000, player.getCurrentPosition());
        assertTrue(controller.isPlaying());
    }
}
