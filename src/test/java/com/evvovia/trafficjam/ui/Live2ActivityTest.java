/*
 * Robolectric test of Live2Activity, the live screen reached through Live2Activity.forward. open
 * builds a camera, lets forward start from a HistoryActivity and launches Live2Activity with the
 * intent this produces. It returns the controller, because the test later drives a configuration
 * change through it. The test checks the overlay shown before playback, play and pause through the
 * state button, and full screen, which locks landscape and later returns to sensor orientation.
 */
package com.evvovia.trafficjam.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import io.vov.vitamio.widget.VideoView;

@RunWith(RobolectricTestRunner.class)
public class Live2ActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /** Opens the live screen as the camera list does: Live2Activity.forward from a screen. */
    private static ActivityController<Live2Activity> open(String id, String are, String name) {
        Camera camera = new Camera();
        camera.cameraid = id;
        camera.are = are;
        camera.name = name;
        camera.url = "http://traffic.example:8011/live/" + id + ".m3u8";
        camera.traffic = "1";
        HistoryActivity from = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        Live2Activity.forward(from, camera);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Live2Activity.class, intent).setup();
    }

    @Test
    public void overlayUntilPreparedThenPlayPauseAndFullScreen() {
        ActivityController<Live2Activity> controller = open("1001", "东城区", "人民路与中山路口");
        Live2Activity a = controller.get();
        View center = a.findViewById(R.id.live2_center);
        View state = a.findViewById(R.id.player_chk_state);
        VideoView video = a.findViewById(R.id.surface_view);
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals("即将播放：东城区-人民路与中山路口", ((TextView) a.findViewById(R.id.live2_center_title)).getText().toString());
        assertEquals(View.GONE, state.getVisibility());

        // Advancing the clock by 600 ms lets playback start: the overlay hides, the state button
        // appears and the video plays.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, center.getVisibility());
        assertEquals(View.VISIBLE, state.getVisibility());
        assertTrue(video.isPlaying());
        state.performClick();
        assertFalse(video.isPlaying());
        state.performClick();
        assertTrue(video.isPlaying());

        a.findViewById(R.id.btn_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // setQualifiers switches resources to landscape, and configurationChange delivers the new
        // configuration; this is what hides the action bar and shows the collect button.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(a.getResources().getConfiguration()));
        assertEquals(View.GONE, a.findViewById(R.id.action_bar_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_collect).getVisibility());
        // After 2000 ms the requested orientation is back to sensor, so the landscape lock from
        // the full-screen button only lasts a while.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());
    }
}
