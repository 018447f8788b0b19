/*
 * Robolectric tests of login by SMS code, logout from settings, phone number checking and the
 * resend countdown. The first test keeps a MainActivity open to show that a login on LoginActivity
 * reaches its drawer and the stored preferences, and that confirming logout in SettingActivity
 * clears both. Countdowns run on the main looper, so the tests step its clock with idleFor, and
 * server answers are awaited with Host.idleUntil. The last test points H.sendMessage at a bad path
 * to make a send fail, and restores it in a finally block so later tests see the real address.
 */
package com.evvovia.trafficjam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvovia.trafficjam.App;
import com.evvovia.trafficjam.Host;
import com.evvovia.trafficjam.R;
import com.evvovia.trafficjam.http.H;
import com.evvovia.trafficjam.manager.CollectManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.reset();
    }

    @Test
    public void loginByCodeUpdatesOpenScreensAndSettingsLogsOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView drawerPhone = (TextView) main.findViewById(R.id.main_left_txt_phone);
        shadowOf(Looper.getMainLooper()).idle();
        // While logged out, the drawer shows eleven asterisks instead of a phone number.
        assertEquals("***********", drawerPhone.getText().toString());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.login_edt_phone);
        Button send = (Button) login.findViewById(R.id.login_btn_identifying_code);
        View error = login.findViewById(R.id.login_input_error);
        // Ten digits fails the check, so the error view shows.
        phone.setText("1380000000");
        send.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());

        phone.setText("13800000002");
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The countdown starts at 60 and reads 59 one second later with the button still disabled;
        // the earlier error view is hidden again.
        assertEquals("重新发送(60S)", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, error.getVisibility());
        assertFalse(send.isEnabled());
        assertEquals("重新发送(59S)", send.getText().toString());

        Button confirm = (Button) login.findViewById(R.id.login_btn_confirm);
        // Confirm stays disabled until a code is entered.
        assertFalse(confirm.isEnabled());
        ((EditText) login.findViewById(R.id.login_edt_code)).setText("1234");
        // Taken before confirm, so the wait below can tell when the login's favourites sync has
        // replaced the list.
        final List<?> before = CollectManager.getInstance().getCollectList();
        confirm.performClick();
        // The favourites sync that the login starts comes back before the logout.
        assertTrue(Host.idleUntil(() -> login.isFinishing() && "13800000002".contentEquals(drawerPhone.getText())
                && CollectManager.getInstance().getCollectList() != before));
        // The phone is stored under user_phone in yile_preferences, the same key MainActivityTest
        // fills in to restore a login.
        assertEquals("13800000002", App.instance.getSharedPreferences("yile_preferences", Context.MODE_PRIVATE)
                .getString("user_phone", null));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View progress = setting.findViewById(R.id.setting_container_progress);
        setting.findViewById(R.id.setting_user_exit).performClick();
        // The progress overlay shows while the exit dialog is open.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Back closes the dialog and its overlay; the user stays logged in.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("13800000002", drawerPhone.getText().toString());
        setting.findViewById(R.id.setting_user_exit).performClick();
        // The negative button is the one that logs out: the drawer goes back to asterisks, and
        // user_phone is stored as an empty string rather than removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("***********", drawerPhone.getText().toString());
        assertEquals("", App.instance.getSharedPreferences("yile_preferences", Context.MODE_PRIVATE)
                .getString("user_phone", null));
    }

    @Test
    public void isMobileTakesElevenDigitsWithAKnownSecondDigit() {
        // Accepted: eleven digits starting with 1, with a second digit of 3, 4, 5, 7 or 8.
        for (String ok : new String[]{"13812345678", "14812345678", "15812345678", "17812345678", "18812345678"}) {
            assertTrue(ok, LoginActivity.isMobile(ok));
        }
        // Rejected: a second digit of 2 or 6, ten or twelve digits, a leading 2, a letter or a
        // comma, and empty input.
        for (String bad : new String[]{"12812345678", "16812345678", "1381234567", "138123456789", "23812345678",
                "1381234567a", "1,812345678", ""}) {
            assertFalse(bad, LoginActivity.isMobile(bad));
        }
    }

    @Test
    public void resendIsEnabledAgainAfterSixtySecondsOrAfterAFailedSend() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edt_phone)).setText("13800000003");
        final Button send = (Button) login.findViewById(R.id.login_btn_identifying_code);
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One tick a second (the looper's clock adds a frame to each, so step second by second).
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // After sixty one-second steps the label reads 0S and the button is still disabled; one
        // more second enables it again and shows the again text.
        assertEquals("重新发送(0S)", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(send.isEnabled());
        assertEquals(login.getString(R.string.identifying_txt_again), send.getText().toString());

        // H.sendMessage is a static field shared by all tests, so the finally block must put the
        // real address back.
        String url = H.sendMessage;
        H.sendMessage = url + "/missing";
        try {
            long start = SystemClock.uptimeMillis();
            send.performClick();
            // Each poll moves the looper clock forward 500 ms. The check after it requires the
            // button to be enabled again within 30000 ms of looper time, well before a 60-second
            // countdown could run out.
            assertTrue(Host.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return send.isEnabled();
            }));
            assertTrue(SystemClock.uptimeMillis() - start < 30000);
        } finally {
            H.sendMessage = url;
        }
    }
}
