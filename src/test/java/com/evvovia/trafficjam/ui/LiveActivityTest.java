/*
 * Robolectric tests of LiveActivity, the player screen that gets its camera from the "video"
 * extra. open builds the screen for a given URL, gives the window focus and idles the main looper;
 * click also idles after each tap. The first test checks both titles, play and pause on
 * mediaPlayer, that a sideways swipe shows no seek image, that the volume seek bar sets the music
 * stream, the temporary landscape lock, and that forward with a null camera starts nothing. The
 * second test opens an empty URL and expects the error tip and a replay button, and the same error
 * again after replay.
 */
package com.evvovia.trafficjam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvovia.trafficjam.Host;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.domain.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /** Opens the screen for a camera as forward() does; the window then gets focus, which starts playing. */
    private static LiveActivity open(String url) {
        Camera camera = new Camera();
        camera.cameraid = "1001";
        camera.are = "东城区";
        camera.name = "人民路与中山路口";
        camera.url = url;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("video", camera);
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(LiveActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheCameraAndItsControlsActOnThePlayer() {
        LiveActivity activity = open("http://traffic.example:8011/live/1001.m3u8");
        assertEquals("东城区-人民路与中山路口", ((TextView) activity.findViewById(R.id.live_video_name)).getText().toString());
        // The two titles use different formats: the name view puts a hyphen between area and name,
        // while the player title joins them directly.
        assertEquals("东城区人民路与中山路口", ((TextView) activity.findViewById(R.id.player_title_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.player_controller_tips_panel).getVisibility());
        // Reads the mediaPlayer field directly, which works because this test is in the same
        // package.
        assertTrue(activity.mediaPlayer.isPlaying());

        click(activity, R.id.player_chk_state);
        assertFalse(activity.mediaPlayer.isPlaying());
        click(activity, R.id.player_chk_state);
        assertTrue(activity.mediaPlayer.isPlaying());

        // A sideways swipe does not start seeking on a live stream.
        View controller = (View) activity.findViewById(R.id.player_controller_tips_panel).getParent();
        // All three events share one timestamp; the move from x 100 to x 400 at the same y is
        // purely horizontal.
        long t = SystemClock.uptimeMillis();
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 400, 300, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.player_img_touch_seek).getVisibility());
        // ACTION_UP ends the gesture, so later touches start fresh.
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400, 300, 0));

        click(activity, R.id.player_chk_voice);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_voice_controller).getVisibility());
        ((SeekBar) activity.findViewById(R.id.player_voice_seeker)).setProgress(3);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        click(activity, R.id.player_chk_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // After two seconds the requested orientation is back to sensor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

        // Without a camera the screen is not opened.
        LiveActivity.forward(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anErrorShowsTheTipAndReplayStartsAgain() throws Exception {
        // An empty URL makes playback fail; the error tip arrives later, so the test waits for it.
        final LiveActivity activity = open("");
        final TextView tips = (TextView) activity.findViewById(R.id.player_tips_txt);
        final String error = "播放失败，请重试";
        assertTrue(Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.equals(tips.getText().toString());
            }
        }));
        View replay = activity.findViewById(R.id.player_tips_replay);
        assertEquals(View.VISIBLE, replay.getVisibility());

        // Replay shows the about-to-play tip and hides the button right away; the empty URL then
        // fails again with the same error.
        replay.performClick();
        assertEquals("即将播放：东城区人民路与中山路口", tips.getText().toString());
        assertEquals(View.GONE, replay.getVisibility());
        assertTrue(Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.equals(tips.getText().toString());
            }
        }));
    }
}
