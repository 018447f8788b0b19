/*
 * Holds the logged-in user's collected cameras in a static list and keeps it in step with the
 * server through the userCollect endpoint. add sends an add request and then refreshes. Both sync
 * methods query the list, replace it whole and deliver a collects-changed notification. Every
 * server call is skipped while no user is logged in, and AccountManager clears the list on logout.
 */
package com.evvovia.trafficjam.manager;

import com.evvovia.trafficjam.domain.Camera;
import com.evvovia.trafficjam.domain.ResponseCollect;
import com.evvovia.trafficjam.http.H;
import com.evvovia.trafficjam.module.Notification;
import com.evvovia.trafficjam.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectManager {
    /**
     * Replaced rather than merged on each successful sync, so a list obtained earlier from
     * getCollectList can go stale after a sync.
     */
    private static List<Camera> collectList = new ArrayList<>();
    private static CollectManager collectManager = null;

    public static CollectManager getInstance() {
        if (collectManager == null) {
            collectManager = new CollectManager();
        }
        return collectManager;
    }

    private CollectManager() {
    }

    /**
     * Returns the matching id or null rather than a boolean, found by a linear scan over the list.
     */
    public String isCollected(String cameraid) {
        for (Camera c : collectList) {
            if (c.cameraid.equals(cameraid))
                return c.cameraid;
        }
        return null;
    }

    /**
     * When logged out, nothing is sent and the listener is never called. On success the refresh
     * query only starts, so the listener may run before collectList holds the new camera.
     */
    public void add(String cameraid, H.Listener listener) {
        if (AccountManager.getInstance().isUserLogined()) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "add");
            map.put("phone", AccountManager.getInstance().getUser().phone);
            map.put("cameraid", cameraid);
            H.userCollect(map, new H.Listener() {
                @Override
                public void onSuccess(String result) {
                    sync();
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
            });
        }
    }

    public List getCollectList() {
        return collectList;
    }

    /**
     * Sends the same query as sync() but reports to the listener. A body that fails to parse goes
     * to onFailure and leaves collectList unchanged, and onSuccess runs only after the list is
     * replaced and the notification sent.
     */
    public void sync(H.Listener listener) {
        if (AccountManager.getInstance().isUserLogined()) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "query");
            map.put("phone", AccountManager.getInstance().getUser().phone);
            map.put("cameraid", "");
            H.userCollect(map, new H.Listener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        ResponseCollect responseCameras = JsonUtil.fromJson(result, ResponseCollect.class);
                        collectList = responseCameras.data;
                        Notification.deliverCollectsChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                        return;
                    }

                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * Unlike sync(listener), a network failure here still delivers the collects-changed
     * notification, while a parse failure only prints the stack trace.
     */
    public void sync() {
        if (AccountManager.getInstance().isUserLogined()) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "query");
            map.put("phone", AccountManager.getInstance().getUser().phone);
            map.put("cameraid", "");
            H.userCollect(map, new H.Listener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        ResponseCollect responseCameras = JsonUtil.fromJson(result, ResponseCollect.class);
                        collectList = responseCameras.data;
                        Notification.deliverCollectsChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Notification.deliverCollectsChanged();
                }
            });
        }
    }

    /**
     * Empties the current list in place, so any caller holding it from getCollectList sees it
     * emptied too.
     */
    public void clear() {
        collectList.clear();
    }
}
