/*
 * Drives the settings screen end to end. It seeds one history entry and one search, builds the
 * activity, puts a file in a subfolder of its cache directory, then clicks the clear-cache,
 * clear-history, clear-search and about rows in turn. Each clear is checked by the latest toast
 * text and by the emptied store, and the about row must start AboutUSActivity.
 */
package com.evvovia.trafficjam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evvovia.trafficjam.Host;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.domain.History;
import com.evvovia.trafficjam.domain.Search;
import com.evvovia.trafficjam.manager.HistoryManager;
import com.evvovia.trafficjam.manager.SearchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void clearsCacheHistoryAndSearchesAndOpensAbout() throws Exception {
        Host.reset();
        HistoryManager.getInstance().add(new History("2024-01-01 08:00", "1001", "东城区", "人民路与中山路口", "u", "1"));
        SearchManager.getInstance().add(new Search("2024-01-01 08:00", "东城"));
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The path is nested, so clearing has to remove a subfolder and its file, not just
        // top-level files.
        File cached = new File(a.getCacheDir(), "img/x.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        a.findViewById(R.id.setting_clear_cache).performClick();
        assertEquals("清空缓存成功", ShadowToast.getTextOfLatestToast());
        // Clearing empties the folder rather than deleting it, so the directory must still exist
        // afterwards.
        assertEquals(0, a.getCacheDir().list().length);
        assertTrue(a.getCacheDir().isDirectory());

        a.findViewById(R.id.setting_clear_history).performClick();
        assertEquals("清空历史成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HistoryManager.getInstance().getHistoryList().size());

        a.findViewById(R.id.setting_clear_search).performClick();
        assertEquals("清空搜索成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SearchManager.getInstance().getSearchList().size());

        a.findViewById(R.id.setting_about_us).performClick();
        // Robolectric records the started intent instead of launching it, so the test reads the
        // target class from that intent.
        assertEquals(AboutUSActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
