/*
 * Shows short toasts on the application context held in App.instance.
 */
package com.evvovia.trafficjam.util;

import android.widget.Toast;

import com.evvovia.trafficjam.App;

public final class ToastUtils {

    public static void show(String text) {
        Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show();
    }
}
