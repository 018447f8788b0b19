/*
 * Keeps the current user in memory and in shared preferences. On each login or logout it notifies
 * listeners and then syncs or clears the collection list. autoLogin restores the saved user at
 * start, and App.instance must already be set.
 */
package com.evvovia.trafficjam.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvovia.trafficjam.App;
import com.evvovia.trafficjam.domain.User;
import com.evvovia.trafficjam.module.Notification;

public class AccountManager {
    private static String USER_PHONE = "user_phone";
    private static String USER_DEVICE = "user_device";
    private static AccountManager accountManager = null;
    private static User user = null;

    public static AccountManager getInstance() {
        if (accountManager == null) {
            accountManager = new AccountManager();
        }
        return accountManager;
    }

    private AccountManager() {
    }

    /**
     * user is assigned first because CollectManager.sync checks isUserLogined. A null user stores
     * empty strings, which autoLogin later reads as logged out.
     */
    public void setUser(User mUser) {
        user = mUser;
        SharedPreferences sp = App.instance.getSharedPreferences("yile_preferences", Context.MODE_PRIVATE);// 实例化
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(USER_PHONE, user != null ? user.phone : "");
        spe.putString(USER_DEVICE, user != null ? user.device : "");
        spe.apply();

        if (user == null) {
            Notification.deliverUserChangedLogout();
            CollectManager.getInstance().clear();
        } else {
            Notification.deliverUserChangedLogin();
            CollectManager.getInstance().sync();
        }
    }

    /**
     * Never returns null, so callers can read phone directly; when logged out it returns a fresh
     * empty User each time.
     */
    public User getUser() {
        if (user == null)
            return new User();
        else
            return user;
    }

    public boolean isUserLogined() {
        return !(user == null);
    }

    public void autoLogin() {
        SharedPreferences sp = App.instance.getSharedPreferences("yile_preferences", Context.MODE_PRIVATE);// 实例化

        String phone = sp.getString(USER_PHONE, "");
        String device = sp.getString(USER_DEVICE, "");

        // Only an empty phone counts as logged out, and device is not checked. setUser then
        // rewrites the same values and repeats the notification.
        if ("".equals(phone)) {
            Notification.deliverUserChangedLogout();
            user = null;
        } else {
            Notification.deliverUserChangedLogin();
            user = new User();
            user.phone = phone;
            user.device = device;
        }
        setUser(user);
    }
}
