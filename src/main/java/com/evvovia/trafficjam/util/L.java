/*
 * Writes info-level log lines only while CommonUtils.LOGOUT_SYS is set, turning a null message
 * into an empty string and using the tag "Test" when none is given.
 */
package com.evvovia.trafficjam.util;

import android.util.Log;

import com.evvovia.trafficjam.CommonUtils;

public final class L {
    private static String TAG = "Test";

    public static void i(String tag, Object o) {
        if(o == null) o = "";
        if(CommonUtils.LOGOUT_SYS) {
            Log.i(tag, o.toString());
        }
    }

    public static void i(Object o) {
        i(TAG, o);
    }

}
