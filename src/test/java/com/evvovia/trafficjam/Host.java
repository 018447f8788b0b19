package com.evvovia.trafficjam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvovia.trafficjam.http.H;
import com.evvovia.trafficjam.http.HttpUtils;
import com.evvovia.trafficjam.server.TrafficServer;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The app's host for runs and tests: the back-end replacement in-process, the proxy setting
 * pointing H at it, and the main looper run until the app's requests have come back.
 */
public final class Host {
    private static TrafficServer server;

    public static synchronized TrafficServer server() throws Exception {
        if (server == null) {
            server = new TrafficServer();
            int port = server.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        return server;
    }

    /**
     * Forgets the app's singletons, which outlive a test in Robolectric's class loader: each test
     * starts as a fresh install does.
     */
    public static void reset() throws Exception {
        clear("com.evvovia.trafficjam.manager.AccountManager", "accountManager", "user");
        clear("com.evvovia.trafficjam.manager.HistoryManager", "historyManager", "dbUtils");
        clear("com.evvovia.trafficjam.manager.SearchManager", "searchManager", "dbUtils");
        clear("com.evvovia.trafficjam.manager.CollectManager", "collectManager");
        set("com.evvovia.trafficjam.manager.CollectManager", "collectList", new ArrayList<Object>());
        clear("org.obdezo.agility.cache.DataCacheManager", "instance");
    }

    private static void clear(String type, String... names) throws Exception {
        for (String name : names) {
            set(type, name, null);
        }
    }

    private static void set(String type, String name, Object value) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Puts favourites on the server for a phone, as another device of its user would. */
    public static void addFavourites(String phone, String cameraids) throws Exception {
        final boolean[] added = {false};
        Map<String, String> add = new HashMap<>();
        add.put("operate", "add");
        add.put("phone", phone);
        add.put("cameraid", cameraids);
        H.userCollect(add, new H.Listener() {
            public void onSuccess(String result) { added[0] = true; }
            public void onFailure(Exception e) { }
        });
        if (!idleUntil(() -> added[0])) {
            throw new AssertionError("favourites not added");
        }
    }

    /** Whether every request of the app (http.HttpUtils) has come back and handed on its answer. */
    public static boolean requestsDone() throws Exception {
        Field field = HttpUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(null)).getDispatcher();
        return dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0;
    }

    /** Runs the main looper until done says so, for 10 s at most; returns its last answer. */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
