/*
 * Robolectric tests of the favourites screen and of adding a favourite from the live screen, with
 * Host.server() and Host.reset() run before each test. The first test opens the screen logged out,
 * logs a phone in while the screen stays open, then enters edit mode, selects rows and deletes
 * them until the list is empty. The second collects a camera on Live2Activity and expects a newly
 * opened favourites screen to list it. Results that arrive later are awaited with Host.idleUntil.
 * Every login goes through the login helper, which waits until CollectManager holds a new list
 * object before the test goes on.
 */
package com.evvovia.trafficjam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovia.trafficjam.App;
import com.evvovia.trafficjam.Host;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.domain.Camera;
import com.evvovia.trafficjam.domain.User;
import com.evvovia.trafficjam.manager.AccountManager;
import com.evvovia.trafficjam.manager.CollectManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    /**
     * Runs before every test, so each one starts from the state Host.reset() leaves, with the
     * server from Host.server() in place.
     */
    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.reset();
    }

    @Test
    public void favouritesAskForLoginThenListSelectAndDelete() throws Exception {
        final CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // setup() takes the activity through create, start and resume; idling the main looper
        // afterwards runs posted work before the empty panel is checked.
        shadowOf(Looper.getMainLooper()).idle();
        final View panel = a.findViewById(R.id.center_no_data);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // When logged out, the empty-data panel shows the login prompt, and tapping its text
        // starts LoginActivity instead of loading favourites.
        assertEquals("请先登录", text(a, R.id.center_no_data_txt));
        a.findViewById(R.id.center_no_data_txt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The phone has favourites on the server; its login arrives while the screen is open.
        Host.addFavourites("13800000004", "1001,2002,3003");
        // The login happens after the activity exists, so the list can only fill from the account
        // change, not from onCreate.
        login("13800000004");
        final ListView list = (ListView) a.findViewById(R.id.collect_listview);
        // The wait covers both the adapter count and the child count, because the row clicks below
        // need laid-out child views, not just adapter items.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("3", text(a, R.id.collect_txt_number));
        // The row label joins the area and the camera name with a hyphen.
        assertEquals("东城区-人民路与中山路口", ((TextView) list.getChildAt(0).findViewById(R.id.user_item_name)).getText().toString());

        a.findViewById(R.id.collect_txt_edit).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.collect_rela_cancel).getVisibility());
        // Idles so posted work from entering edit mode runs before any rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the same row twice toggles it, so the label goes to 删除(1) and then 删除(0).
        // Select-all then sets it to 删除(3), and tapping row 0 drops it to 删除(2).
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("删除(1)", text(a, R.id.collect_txt_delete));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("删除(0)", text(a, R.id.collect_txt_delete));
        a.findViewById(R.id.collect_all_select).performClick();
        assertEquals("删除(3)", text(a, R.id.collect_txt_delete));
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("删除(2)", text(a, R.id.collect_txt_delete));

        // Rows 1 and 2 are selected at this point, so deleting them leaves only camera 1001, the
        // count becomes 1 and the label resets to 删除(0).
        a.findViewById(R.id.collect_txt_delete).performClick();
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("删除(0)", text(a, R.id.collect_txt_delete));
        assertEquals("1", text(a, R.id.collect_txt_number));
        assertEquals("1001", ((Camera) list.getAdapter().getItem(0)).cameraid);

        // Deleting the last one empties the list and the count.
        a.findViewById(R.id.collect_all_select).performClick();
        // With one row left, select-all plus delete empties the list, brings the panel back and
        // sets the count to 0.
        a.findViewById(R.id.collect_txt_delete).performClick();
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 0));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("0", text(a, R.id.collect_txt_number));
    }

    @Test
    public void collectFromTheLiveScreenKeepsTheCameraInTheFavourites() throws Exception {
        // The login comes first, so the collect button acts for this phone.
        login("13800000005");
        Camera camera = new Camera();
        camera.cameraid = "2003";
        camera.are = "西城区";
        camera.name = "长江路隧道";
        camera.url = "http://traffic.example:8011/live/2003.m3u8";
        // The camera goes in as the serializable "video" extra, the same key MainActivityTest
        // reads back from the started intent.
        Intent intent = new Intent(App.instance, Live2Activity.class).putExtra("video", camera);
        Live2Activity live = Robolectric.buildActivity(Live2Activity.class, intent).setup().get();
        final ImageView button = (ImageView) live.findViewById(R.id.live2_btn_collect);
        // The button state is read from the drawable's source resource: collect_add before
        // collecting and collect_yes after.
        assertEquals(R.mipmap.collect_add, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertTrue(Host.idleUntil(() -> "已加入收藏".equals(ShadowToast.getTextOfLatestToast())));
        // The icon follows once CollectManager has the new list.
        assertTrue(Host.idleUntil(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.mipmap.collect_yes));

        // A new CollectActivity loads the list the collect produced, so its single row must be
        // camera 2003.
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.collect_listview);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 1));
        assertEquals("2003", ((Camera) list.getAdapter().getItem(0)).cameraid);
    }

    /** Logs in and waits for the favourites sync that the login starts. */
    private static void login(String phone) throws Exception {
        User user = new User();
        user.phone = phone;
        user.device = "dev";
        final List<?> before = CollectManager.getInstance().getCollectList();
        AccountManager.getInstance().setUser(user);
        assertTrue(Host.idleUntil(() -> CollectManager.getInstance().getCollectList() != before));
    }

    /**
     * Returns the text of the view with this id as a String; the view must be a TextView or the
     * cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
