/*
 * Exercises the two-level cache. Values are written and read through one manager, then through a
 * fresh manager built by restarted(), which has empty memory but the same disk folder. So each
 * check after a restart can only pass by reading from disk.
 */
package org.obdezo.agility.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.evvovia.trafficjam.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataCacheManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /** A new manager: empty memory, the same disk folder (as after the process restarts). */
    private DataCacheManager restarted() {
        DataCacheManager.release();
        return DataCacheManager.getInstance(context);
    }

    @Test
    public void setGetRemoveAndClearThroughMemoryAndDisk() {
        ArrayList<String> cameras = new ArrayList<String>(Arrays.asList("1001", "1002"));
        DataCacheManager cache = DataCacheManager.getInstance(context);
        cache.setObject("cameras", cameras);
        // This is the same instance, so the read can come from memory; assertEquals compares list
        // contents, not identity.
        assertEquals(cameras, cache.getObject("cameras"));
        cache = restarted();
        assertEquals(cameras, cache.getObject("cameras"));

        cache.remove("cameras");
        assertNull(cache.getObject("cameras"));
        // Null after a restart shows that remove deleted the disk copy too, not only the memory
        // entry.
        assertNull(restarted().getObject("cameras"));

        cache = DataCacheManager.getInstance(context);
        cache.setObject("cameras", cameras);
        cache.clearAllCache();
        assertNull(cache.getObject("cameras"));
        assertNull(restarted().getObject("cameras"));
    }

    @Test
    public void keysAreKeptApartAndAnyTextIsAKey() {
        DataCacheManager cache = DataCacheManager.getInstance(context);
        // A URL with ':', '/', '?', '=' and Chinese text must still map to its own entry and
        // survive a restart.
        String url = "http://traffic.example:8011/Cameras/SearchCameras?searchKey=东城";
        cache.setObject(url, "search");
        cache.setObject("all", "cameras");
        cache.setObject("", "ignored");
        // Removing one key must leave the URL entry intact.
        cache.remove("all");
        cache = restarted();
        assertEquals("search", cache.getObject(url));
        assertNull(cache.getObject("all"));
        assertNull(cache.getObject(""));
    }
}
