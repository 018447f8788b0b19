/*
 * Drives the factory's type 0, a MediaPlayerView over Robolectric's shadow MediaPlayer, through
 * preparing, playing, replacing its source, releasing and failing. newPlayer registers the media's
 * length and preparation delay for a URI, then records each callback as a short string in events.
 * idleFor advances the paused main looper's clock, which moves preparation and playback forward.
 * setUp makes any call MediaPlayer forbids in its current state fail the test, which the second
 * test relies on.
 */
package com.dalnorix.library.player.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.evvovia.trafficjam.Host;
import com.evvovia.trafficjam.player.OnControllerEventAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlayerLibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callback names in arrival order. Assertions compare its toString, such as [prepared, tick].
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        // Any MediaPlayer call in a state MediaPlayer forbids fails the test.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            }
        });
    }

    /** A MediaPlayerView from the factory, its events written to events. */
    private IMediaPlayer newPlayer(Uri uri, ShadowMediaPlayer.MediaInfo info) {
        // Must precede setVideoURI so the shadow knows the source. MediaInfo(10000, 500) is 10 s
        // long and prepares after 500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), info);
        IMediaPlayer player = MediaPlayerFactory.newInstance(context, 0, null);
        assertTrue(player instanceof MediaPlayerView);
        player.setPlayerEventCallBack(new OnControllerEventAdapter() {
            @Override
            public void onPrepared(Object mp) {
                events.add("prepared");
            }

            @Override
            public void onProgressInSecond() {
                events.add("tick");
            }

            @Override
            public boolean onError(Object mp, int what, int extra) {
                events.add("error " + what + " " + extra);
                // Returning true reports the error as handled.
                return true;
            }
        });
        return player;
    }

    private static void idleFor(long millis) {
        // Moves the looper's clock forward by millis and runs every message due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void mediaPlayerViewPlaysReleasesAndRetries() throws Exception {
        Uri uri = Uri.parse("http://traffic.example:8011/video/a.mp4");
        IMediaPlayer player = newPlayer(uri, new ShadowMediaPlayer.MediaInfo(10000, 500));
        player.setVideoURI(uri);
        // 500 ms covers the preparation delay, so prepared arrives exactly once.
        idleFor(500);
        assertEquals("[prepared]", events.toString());
        assertEquals(10000, player.getDuration());

        player.start();
        idleFor(2000);
        assertTrue(player.isPlaying());
        assertEquals(2000, player.getCurrentPosition());
        // Two seconds of playing move the position to 2000 and bring three progress ticks.
        assertEquals("[prepared, tick, tick, tick]", events.toString());

        // Setting a URI while a player exists releases it first, then prepares anew.
        events.clear();
        player.setVideoURI(uri);
        // Release and the new preparation take more than one looper pass, so each try advances 500
        // ms until prepared is seen again.
        assertTrue(Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idleFor(500);
                return events.contains("prepared");
            }
        }));
        // The new player starts from 0, not from the old 2000.
        assertEquals(0, player.getCurrentPosition());
        player.start();

        final List<Object> released = new ArrayList<Object>();
        // The listener gets whether the release succeeded, plus the user data passed here, so it
        // expects true and done.
        player.release(new OnReleaseListener() {
            @Override
            public void onReleaseComplete(boolean ok, Object userData) {
                released.add(ok + " " + userData);
            }
        }, "done");
        assertTrue(Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return released.size() == 1;
            }
        }));
        assertEquals("true done", released.get(0));
        assertFalse(player.isPlaying());

        // A source that can't be read is told, and its player is released.
        Uri missing = Uri.parse("http://traffic.example:8011/video/missing.mp4");
        // The shadow makes setting this data source throw IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, missing), new IOException("unreachable"));
        final List<ShadowMediaPlayer> made = new ArrayList<ShadowMediaPlayer>();
        // Replacing the create listener also drops setUp's ASSERT setting. It collects each new
        // shadow so the failed player's last state can be checked.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mp, ShadowMediaPlayer shadow) {
                made.add(shadow);
            }
        });
        events.clear();
        player.setVideoURI(missing);
        // The failure reaches onError synchronously, without looper time, as what 1057 and extra
        // 257.
        assertEquals("[error 1057 257]", events.toString());
        // The player made for the missing source ends in END, meaning it was released.
        assertEquals(ShadowMediaPlayer.State.END, made.get(0).getState());
    }

    @Test
    public void helperAsksOnlyInStatesMediaPlayerAllows() {
        Uri uri = Uri.parse("http://traffic.example:8011/video/b.mp4");
        IMediaPlayer player = newPlayer(uri, new ShadowMediaPlayer.MediaInfo(10000, 500));
        player.setVideoURI(uri);
        // Preparing: nothing may be asked yet.
        player.start();
        player.pause();
        player.seekTo(1000);
        // While preparing, start, pause and seek are not passed on, since ASSERT would fail them.
        // Position and duration answer 0.
        assertEquals(0, player.getCurrentPosition());
        assertEquals(0, player.getDuration());

        idleFor(500);
        player.pause();
        player.seekTo(1000);
        // idleFor(0) runs the pending seek messages, so the new position can be read.
        idleFor(0);
        assertEquals(1000, player.getCurrentPosition());
        player.start();
        idleFor(2000);
        // Playing 2 s from 1000 gives 3000.
        assertEquals(3000, player.getCurrentPosition());

        // The error reaches the callback; after it the last known values are answered.
        shadowOf(((MediaPlayerView) player).mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        // what 1 and extra -1004 reach the callback unchanged.
        assertEquals("error 1 -1004", events.get(events.size() - 1));
        player.start();
        player.pause();
        player.seekTo(0);
        // After the error, start, pause and seek have no effect. Position and duration stay at the
        // values known before it, 3000 and 10000.
        assertEquals(3000, player.getCurrentPosition());
        assertEquals(10000, player.getDuration());
    }
}
