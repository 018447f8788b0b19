/*
 * Robolectric tests of the main screen. The first test sets up a stored login, server favourites,
 * a newer version and one history entry. It then checks that startup restores the phone, counts
 * favourites and history, records a visit, downloads the update and hands it to the installer, and
 * that the tabs and drawer links work. The second test holds the server's lock across create and
 * destroy, so the visit answer arrives late, and checks that no polling callback stays queued. The
 * remaining tests load cameras grouped by area into the expandable list, open a tapped camera, and
 * search and refresh the list. Private state is read by reflection.
 */
package com.evvovia.trafficjam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvovia.trafficjam.App;
import com.evvovia.trafficjam.Host;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.domain.Camera;
import com.evvovia.trafficjam.domain.History;
import com.evvovia.trafficjam.manager.HistoryManager;
import com.evvovia.trafficjam.server.TrafficServer;
import com.evvovia.trafficjam.view.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.reset();
    }

    @Test
    public void startRestoresLoginRecordsVisitChecksUpdateAndShowsTabsAndDrawer() throws Exception {
        // The server offers version 1.1, which startup downloads as an update.
        Host.server().setNewestVersion("1.1");
        final String phone = "13800000001";
        // commit() writes synchronously, so the stored login is in place before MainActivity is
        // built.
        App.instance.getSharedPreferences("yile_preferences", Context.MODE_PRIVATE).edit()
                .putString("user_phone", phone).putString("user_device", "dev-1").commit();
        Host.addFavourites(phone, "1001,2001");
        Camera seen = new Camera();
        seen.cameraid = "3001";
        // One history entry, so the drawer's history count should read 1.
        HistoryManager.getInstance().add(History.toHistory(seen));

        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView collects = (TextView) a.findViewById(R.id.main_left_txt_collect_number);
        // One wait covers three things: a favourites count of 2 from the server, a visit recorded
        // as phone, a space and device, and a ProgressDialog for the download.
        assertTrue(Host.idleUntil(() -> "2".contentEquals(collects.getText())
                && visits().contains(phone + " dev-1") && ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(phone, ((TextView) a.findViewById(R.id.main_left_txt_phone)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.main_left_txt_history_number)).getText().toString());
        // The update offered by the server is downloaded and handed to the installer.
        assertTrue(Host.idleUntil(() -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        }));
        // Consumes the installer intent, so the drawer checks below read their own started
        // screens.
        shadowOf(a).getNextStartedActivity();

        ViewPager pager = (ViewPager) a.findViewById(R.id.main_viewpager);
        // There are four pages; checking the third radio button selects page index 2.
        assertEquals(4, pager.getAdapter().getCount());
        ((RadioGroup) a.findViewById(R.id.main_radio_group)).check(R.id.main_radio_group_three);
        assertEquals(2, pager.getCurrentItem());

        // Logged in, the left image of tab one opens the drawer; its links open their screens.
        a.findViewById(R.id.action_bar_left_image).performClick();
        // The drawer slides while the screen is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            a.getWindow().getDecorView().draw(canvas);
            shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(((DrawerLayout) a.findViewById(R.id.main_drawer)).isDrawerOpen(Gravity.LEFT));
        int[] links = {R.id.main_left_rela_collect, R.id.main_left_rela_history, R.id.main_left_rela_setting};
        Class<?>[] screens = {CollectActivity.class, HistoryActivity.class, SettingActivity.class};
        for (int i = 0; i < links.length; i++) {
            a.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aVisitRecordAnsweredAfterTheScreenIsGoneStartsNoPolling() throws Exception {
        ActivityController<MainActivity> controller;
        // The visit request is answered only after this block releases the server's monitor, so
        // the activity is already destroyed when the answer arrives.
        synchronized (Host.server()) { // the server answers once the screen is gone
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.pause().stop().destroy();
        }
        final MainActivity a = controller.get();
        // Waits until a poll is queued or Host reports all requests done; after one more idle, no
        // checkIsOnLine callback may remain.
        assertTrue(Host.idleUntil(() -> polling(a) || Host.requestsDone()));
        shadowOf(a.getMainLooper()).idle();
        assertFalse(polling(a));
    }

    private static boolean polling(MainActivity a) throws Exception {
        // Reads the private fields handler and checkIsOnLine; renaming either one makes
        // getDeclaredField throw NoSuchFieldException.
        Field handler = MainActivity.class.getDeclaredField("handler");
        Field poll = MainActivity.class.getDeclaredField("checkIsOnLine");
        handler.setAccessible(true);
        poll.setAccessible(true);
        // hasCallbacks is true only if this exact Runnable instance is queued on that Handler.
        return ((Handler) handler.get(a)).hasCallbacks((Runnable) poll.get(a));
    }

    @Test
    public void tabOneListsCamerasByAreaWithTrafficAndOpensTheTappedOne() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.main_one_expand_listview);
        // The wait ends once three area groups are loaded, and by then the refresh indicator has
        // stopped.
        assertTrue(Host.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3));
        assertFalse(((RefreshLayout) a.findViewById(R.id.refresh_layout)).isRefreshing());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int west = group(list, "西城区");
        // The west group holds three cameras; their traffic labels are read in child order 0 to 2
        // and compared as one array.
        assertEquals("(3)", text(adapter.getGroupView(west, false, null, list), R.id.group_number));
        String[] labels = new String[3];
        for (int c = 0; c < 3; c++) {
            labels[c] = text(adapter.getChildView(west, c, false, null, list), R.id.child_code_condition);
        }
        assertEquals("[（畅通）, （施工）, （拥挤）]", Arrays.toString(labels));
        int east = group(list, "东城区");
        assertEquals("（阻塞）", text(adapter.getChildView(east, 2, false, null, list), R.id.child_code_condition));

        // Expanding the group first gives child 2 a flat position that performItemClick can use.
        list.expandGroup(west);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(west, 2)), 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Live2Activity.class.getName(), started.getComponent().getClassName());
        // West child 2 is camera 2003, passed on as the serializable "video" extra.
        assertEquals("2003", ((Camera) started.getSerializableExtra("video")).cameraid);
    }

    @Test
    public void searchFiltersTheListOffersSavedSearchesAndRefreshShowsAllAgain() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.main_one_expand_listview);
        assertTrue(Host.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3));
        final AutoCompleteTextView key = (AutoCompleteTextView) a.findViewById(R.id.main_one_edt_search);
        // Searching for this key narrows the list to a single group holding the matching camera.
        key.setText("火车");
        a.findViewById(R.id.main_one_img_search).performClick();
        assertTrue(Host.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1));
        assertEquals("火车站广场", text(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), R.id.child_code_name));

        // Typing again offers the saved search in the drop-down.
        key.setText("火车");
        // Typing the same text again opens the drop-down with exactly one saved search.
        assertTrue(Host.idleUntil(() -> key.isPopupShowing() && key.getAdapter().getCount() == 1));
        assertEquals("火车", key.getAdapter().getItem(0).toString());

        ((RefreshLayout) a.findViewById(R.id.refresh_layout)).refresh();
        assertTrue(Host.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3));
    }

    /**
     * Has no end condition, so it only works when a group with this area exists.
     */
    private static int group(ExpandableListView list, String area) {
        for (int g = 0; ; g++) {
            if (area.equals(text(list.getExpandableListAdapter().getGroupView(g, false, null, list), R.id.group_text))) {
                return g;
            }
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<String> visits() throws Exception {
        Field f = TrafficServer.class.getDeclaredField("visits");
        f.setAccessible(true);
        synchronized (Host.server()) {
            return new ArrayList<>((List<String>) f.get(Host.server()));
        }
    }
}
