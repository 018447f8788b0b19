/*
 * Checks that ResponseCameras.parse groups cameras by their are field, each group keeping the
 * cameras in JSON order. It also checks that empty data gives an empty list.
 */
package com.evvovia.trafficjam.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvovia.trafficjam.util.JsonUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ResponseCamerasTest {

    @Test
    public void parseGroupsCamerasByAreaKeepingTheirOrder() throws Exception {
        ResponseCameras cameras = JsonUtil.fromJson("{\"data\":[{\"cameraid\":\"1\",\"are\":\"A\"},"
                + "{\"cameraid\":\"2\",\"are\":\"B\"},{\"cameraid\":\"3\",\"are\":\"A\"}]}", ResponseCameras.class);
        Map<String, String> ids = new HashMap<>();
        // The order of the groups is not relied on. Ids are collected per area and sorted through
        // a TreeMap before comparing.
        for (ResponseCameras.ParseCameras group : ResponseCameras.parse(cameras)) {
            String s = "";
            for (Camera c : group.data) {
                s += c.cameraid;
            }
            ids.put(group.are, s);
        }
        // Area A gets camera 1 then 3, so its concatenation is 13. B holds only 2.
        assertEquals("{A=13, B=2}", new TreeMap<>(ids).toString());

        List<ResponseCameras.ParseCameras> none = ResponseCameras.parse(JsonUtil.fromJson("{\"data\":[]}", ResponseCameras.class));
        assertTrue(none.isEmpty());
    }
}
