package com.evvovia.trafficjam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class UniqueIDUtil {

    /**
     * One id for this install, made on first use and kept in the preferences across starts.
     */
    public static String getGUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("yile_preferences", Context.MODE_PRIVATE);
        String guid = sp.getString("guid", "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            sp.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    /**
     * The device's id (ANDROID_ID), or this install's id when the device gives none.
     */
    public static String getUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getGUID(context) : id;
    }
}
