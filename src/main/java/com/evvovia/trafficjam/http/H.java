/*
 * Builds GET URLs for each server endpoint and sends them through HttpUtils, handing the body or
 * the error to a Listener. Every endpoint method passes its query parameters through
 * createUrlMain, which appends the GUID set in App.onCreate, and then calls request. Responses
 * stay raw strings, and callers parse them.
 */
package com.evvovia.trafficjam.http;

import android.net.Uri;

import com.squareup.okhttp.Request;
import com.evvovia.trafficjam.util.L;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class H {

    private static String host = "http://traffic.example:8011";
    /**
     * Empty until App.onCreate fills it, so any request made earlier sends an empty GUID.
     */
    public static String GUID = "";
    public static String getAllCameras = host + "/Cameras/GetAllCameras";
    public static String userCollect = host + "/Users/UserCollect";
    public static String visitedRecord = host + "/Users/VisitedRecord";
    public static String loginRecord = host + "/Users/LoginRecord";
    public static String searchCameras = host + "/Cameras/SearchCameras";
    public static String checkIsOnline = host + "/Users/CheckIsOnline";
    public static String checkVersion= host + "/Cameras/CheckVersion";
    public static String getShared = host + "/Cameras/GetShared";
    public static String sendMessage = host + "/Cameras/GetShared";

    public static void cameras(Map<String, String> params, Listener l) {
        request(createUrlMain(getAllCameras,params), l);
    }

    public static void userCollect(Map<String, String> params, Listener l) {
        request(createUrlMain(userCollect,params), l);
    }

    public static void visitedRecord(Map<String, String> params, Listener l) {
        request(createUrlMain(visitedRecord,params), l);
    }

    public static void login(Map<String, String> params, Listener l) {
        request(createUrlMain(loginRecord, params), l);
    }

    public static void searchCameras(Map<String, String> params, Listener l) {
        request(createUrlMain(searchCameras,params), l);
    }

    public static void checkIsOnline(Map<String, String> params, Listener l) {
        request(createUrlMain(checkIsOnline,params), l);
    }

    public static void checkVersion(Map<String, String> params, Listener l) {
        request(createUrlMain(checkVersion,params), l);
    }

    public static void getShared(Map<String, String> params, Listener l) {
        request(createUrlMain(getShared,params), l);
    }

    public static void sendMessage(Map<String, String> params, Listener l) {
        request(createUrlMain(sendMessage,params), l);
    }

    /**
     * Puts GUID into the passed map itself, so the caller's map is changed and any existing GUID
     * key is overwritten. Because GUID is always present, the string is never empty and trimming
     * the last '&' is safe. For example, {a=1} gives url?a=1&GUID=… in HashMap order, which is
     * unspecified. Values are URI-encoded but keys are not.
     */
    public static String createUrlMain(String url, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("GUID", GUID);
        StringBuffer s = new StringBuffer();
        Iterator<String> keys = params.keySet().iterator();

        String key, value;
        while (keys.hasNext()) {
            key = keys.next();
            value = params.get(key);
            s.append(key + "=" + Uri.encode(value) + "&");
        }
        return url + "?" + s.toString().substring(0, s.toString().length() - 1);
    }

    /**
     * Logs the URL and the raw response. The listener may be null, in which case results are only
     * logged or printed.
     */
    private static void request(String url, Listener listener) {
        L.i(url);
        HttpUtils.getAsyn(url, new HttpUtils.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailure(e);
                }

            }

            @Override
            public void onResponse(String response) {
                L.i(response);
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * Receives the raw body on success or the exception on error.
     */
    public static abstract class Listener {
        public abstract void onSuccess(String result);

        public abstract void onFailure(Exception e);
    }
}
