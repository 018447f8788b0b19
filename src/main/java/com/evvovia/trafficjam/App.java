/*
 * Stores the application context for static use and sets the request GUID at process start, so the
 * managers and HTTP calls can rely on both.
 */
package com.evvovia.trafficjam;

import android.app.Application;
import android.content.Context;

import com.evvovia.trafficjam.http.H;
import com.evvovia.trafficjam.util.UniqueIDUtil;

public class App extends Application {
    public static Context instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = getApplicationContext();
        H.GUID = UniqueIDUtil.getGUID(this) ;
    }
}
