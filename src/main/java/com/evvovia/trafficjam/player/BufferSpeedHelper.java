/*
 * Estimates download speed for the player's loading label from the app's received-byte count in
 * TrafficStats. Each call takes the bytes received since the previous call, multiplies them by 5
 * (1000/200) and adds "/s"; for example, 20000 new bytes become 100000 passed to longSizeToStr.
 */
package com.evvovia.trafficjam.player;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.util.Random;

import org.obdezo.agility.util.BaseUtils;

class BufferSpeedHelper {
    private static int app_uid = 0;
    private static long last_flow_size = 0;

    public static String getBufferSpeed(Context context) {
        long current_flow_size = getFlowSize(context);
        String buffer_speed = null;
        if (last_flow_size != 0) {
            buffer_speed = BaseUtils.longSizeToStr((current_flow_size - last_flow_size) * (1000 / 200)) + "/s";
        } else {
            // With no previous reading this shows a random value from 0 to 180 KB/s in steps of
            // 20. That happens on every call where the counter is unsupported, because getFlowSize
            // then returns 0.
            buffer_speed = (new Random().nextInt(10) * 20) + "KB/s";//首次调用时没有上一次的数据，显示随机值
        }
        last_flow_size = current_flow_size;
        return buffer_speed;
    }

    private static long getFlowSize(Context context) {
        // A uid of 0 means either not yet resolved or a failed lookup, so a failed lookup is
        // simply retried on the next call.
        if (app_uid == 0) {
            app_uid = getAppUid(context);
        }
        if (TrafficStats.getUidRxBytes(app_uid) == TrafficStats.UNSUPPORTED) {// 数值为-1，表示设备不支持
            return 0;
        } else {
            return TrafficStats.getUidRxBytes(app_uid);
        }
    }

    private static int getAppUid(Context context) {
        PackageManager pm = context.getPackageManager();
        int uid = 0;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            uid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return uid;
    }
}
