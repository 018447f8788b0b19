/*
 * Registers a broadcast receiver in onCreate for the four Notification actions and unregisters it
 * in onDestroy, so broadcasts reach onPageUpdate only between those two calls.
 */
package com.evvovia.trafficjam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.evvovia.trafficjam.module.Notification;

/**
 * Base of every screen: while the screen lives, each broadcast of module.Notification is handed
 * to onPageUpdate with its action.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Made while the activity is built on the main thread, so work posted here runs on the main
     * looper.
     */
    protected Handler handler = new Handler();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread because registerReceiver was given no handler; subclasses
            // get only the action, not the intent's extras.
            onPageUpdate(intent.getAction());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Notification.ACTION_USER_CHANGED_LOGIN);
        filter.addAction(Notification.ACTION_USER_CHANGED_LOGOUT);
        filter.addAction(Notification.ACTION_COLLECTS_CHANGED);
        filter.addAction(Notification.ACTION_RECORDS_CHANGED);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate; without it the finished activity would leak the
        // receiver and keep getting broadcasts.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    protected abstract void onPageUpdate(String tag);
}
