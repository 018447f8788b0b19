/*
 * JSON shape of the camera list response, with a helper that groups the cameras by area for
 * display.
 */
package com.evvovia.trafficjam.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResponseCameras {
    public ArrayList<Camera> data;

    public ResponseCameras() {
    }

    public static class ParseCameras {
        public String are;
        public ArrayList<Camera> data;
    }

    /**
     * Groups cameras by their are value. Each group keeps input order, but the groups come out in
     * HashMap order, not first-seen order. For example, areas A, B, A give two groups, and A holds
     * the first and third camera. data must be non-null, and a null are forms its own group.
     */
    public static List<ParseCameras> parse(ResponseCameras cameras) {
        Map<String, ArrayList<Camera>> map = new HashMap<>();
        ArrayList<Camera> list = cameras.data;
        for (Camera c : list) {
            ArrayList<Camera> l = map.get(c.are);
            if (l == null)
                l = new ArrayList<>();

            l.add(c);
            map.put(c.are, l);
        }

        List<ParseCameras> parseCamerases = new ArrayList<>();
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String are = it.next();
            ArrayList<Camera> l = map.get(are);
            ParseCameras mParseCameras = new ParseCameras();
            mParseCameras.are = are;
            mParseCameras.data = l;
            parseCamerases.add(mParseCameras);
        }

        return parseCamerases;
    }
}
