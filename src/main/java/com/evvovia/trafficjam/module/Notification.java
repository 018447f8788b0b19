/*
 * Defines app-wide broadcast action names by adding a suffix to the package name, and sends plain
 * broadcasts when the user logs in, logs out or changes collections. The action strings are built
 * when the class first loads, so App.instance must already be set before any member is used.
 */
package com.evvovia.trafficjam.module;

import android.content.Intent;

import com.evvovia.trafficjam.App;

/**
 * 订阅广播
 */
public final class Notification {
    /**
     * 用户登录成功
     */
    public static final String ACTION_USER_CHANGED_LOGIN = App.instance.getPackageName() + ".ACTION_USER_CHANGED_LOGIN";

    /**
     * 用户退出成功
     */
    public static final String ACTION_USER_CHANGED_LOGOUT = App.instance.getPackageName() + ".ACTION_USER_CHANGED_LOGOUT";

    /**
     * 用户收藏 发生变化
     */
    public static final String ACTION_COLLECTS_CHANGED = App.instance.getPackageName() + ".ACTION_COLLECTS_CHANGED";

    /**
     * 用户历史记录 发生变化
     */
    public static final String ACTION_RECORDS_CHANGED = App.instance.getPackageName() + ".ACTION_RECORDS_CHANGED";

    public static void deliverUserChangedLogin() {
        // The intent has no extras, so receivers learn only that the event happened and must read
        // fresh state themselves.
        Intent broadcast = new Intent(ACTION_USER_CHANGED_LOGIN);
        App.instance.sendBroadcast(broadcast);
    }

    public static void deliverUserChangedLogout() {
        Intent broadcast = new Intent(ACTION_USER_CHANGED_LOGOUT);
        App.instance.sendBroadcast(broadcast);
    }

    public static void deliverCollectsChanged() {
        Intent broadcast = new Intent(ACTION_COLLECTS_CHANGED);
        App.instance.sendBroadcast(broadcast);
    }

}
