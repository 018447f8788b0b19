/*
 * Robolectric tests of the history screen, whose rows come from HistoryManager entries that are
 * recorded when a live screen opens. setUp resets Host, records two cameras through watch and then
 * builds the HistoryActivity under test, so each test starts with two rows. The tests enter edit
 * mode, select rows one by one or all at once, delete them, and after each step check
 * HistoryManager, the row count, the number label and the empty panel. The click helper idles the
 * main looper after each tap, so posted updates are in place for the next assertion.
 */
package com.evvovia.trafficjam.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvovia.trafficjam.Host;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.domain.Camera;
import com.evvovia.trafficjam.domain.History;
import com.evvovia.trafficjam.manager.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * The screen under test; it is built after both watch calls, so its list already holds both
     * entries.
     */
    private HistoryActivity a;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        watch("1001", "人民路与中山路口");
        watch("1002", "解放大桥东");
        a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    /** Opens the live screen for a camera as a list does (Live2Activity.forward), which records it. */
    private static void watch(String id, String name) {
        Camera camera = new Camera();
        camera.cameraid = id;
        camera.are = "东城区";
        camera.name = name;
        camera.url = "http://traffic.example:8011/live/" + id + ".m3u8";
        // A separate HistoryActivity is used only to capture the intent that forward starts;
        // building Live2Activity from that intent is what actually opens the live screen.
        Activity from = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        Live2Activity.forward(from, camera);
        Robolectric.buildActivity(Live2Activity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the i-th laid-out child view of the list, not an adapter item.
     */
    private View row(int i) {
        return ((ViewGroup) a.findViewById(R.id.history_listview1)).getChildAt(i);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void liveScreensAreListedAndEditSelectAllDeletesThem() throws Exception {
        // Both entries from setUp show, with 1001 (watched first) in row 0.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.history_listview1)).getChildCount());
        assertEquals("东城区-人民路与中山路口", ((TextView) row(0).findViewById(R.id.user_item_name)).getText().toString());
        assertEquals("2", text(R.id.history_txt_number));

        click(R.id.history_txt_edit);
        assertEquals(View.VISIBLE, a.findViewById(R.id.history_rela_cancel).getVisibility());
        click(R.id.history_all_select);
        assertEquals("删除(2)", text(R.id.history_txt_delete));
        // With every row selected, delete empties HistoryManager itself, not only the view, and
        // shows the empty panel with a count of 0.
        click(R.id.history_txt_delete);
        assertEquals(0, HistoryManager.getInstance().getHistoryList().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.center_no_data).getVisibility());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.history_listview1)).getChildCount());
        assertEquals("0", text(R.id.history_txt_number));

        // A camera watched later shows after a tap on the panel, which goes.
        watch("1003", "火车站广场");
        // The only entry is now the camera watched after the deletion, so one row appears.
        click(R.id.center_no_data_txt);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.history_listview1)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.center_no_data).getVisibility());
    }

    @Test
    public void selectionCountsAndDeletesOnlyTheSelectedRows() throws Exception {
        // Delete with nothing selected only shows a toast; both entries stay.
        click(R.id.history_txt_delete);
        assertEquals("请选择要删除的历史记录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, HistoryManager.getInstance().getHistoryList().size());

        click(R.id.history_txt_edit);
        // Tracing the label: row 0 on and then off gives 1 and then 0. Row 1 on and then
        // select-all gives 2. Row 0 off gives 1, so only row 1 stays selected.
        row(0).performClick();
        assertEquals("删除(1)", text(R.id.history_txt_delete));
        row(0).performClick();
        assertEquals("删除(0)", text(R.id.history_txt_delete));
        row(1).performClick();
        click(R.id.history_all_select);
        assertEquals("删除(2)", text(R.id.history_txt_delete));
        row(0).performClick();
        assertEquals("删除(1)", text(R.id.history_txt_delete));

        // Only the entry in row 1 is removed, so 1001 remains and the label resets to 删除(0).
        click(R.id.history_txt_delete);
        assertEquals("删除(0)", text(R.id.history_txt_delete));
        List<History> left = HistoryManager.getInstance().getHistoryList();
        assertEquals(1, left.size());
        assertEquals("1001", left.get(0).getCameraid());
        assertEquals("1", text(R.id.history_txt_number));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.history_listview1)).getChildCount());
    }
}
