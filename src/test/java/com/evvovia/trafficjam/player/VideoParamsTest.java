/*
 * Checks that VideoParams.reBuild swaps in a new id, type and name and restarts the played time.
 * An empty id is refused without changing anything.
 */
package com.evvovia.trafficjam.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoParamsTest {

    @Test
    public void reBuildNeedsAnIdAndStartsFromZero() {
        VideoParams params = new VideoParams("1001", 0, "a");
        params.current_played_time = 5000;
        params.video_time_length = 60000;
        // The played time goes back from 5000 to 0, while the length of 60000 is kept.
        params.reBuild("1002", 1, "b");
        assertEquals("1002 1 b 0 60000", params.video_id + " " + params.video_type + " " + params.video_name
                + " " + params.current_played_time + " " + params.video_time_length);
        try {
            // An empty id throws NullPointerException and the earlier id 1002 stays.
            params.reBuild("", 1, "c");
            fail();
        } catch (NullPointerException expected) {
            assertEquals("1002", params.video_id);
        }
    }
}
