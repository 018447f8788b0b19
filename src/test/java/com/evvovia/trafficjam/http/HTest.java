package com.evvovia.trafficjam.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class HTest {

    @Test
    public void createUrlMainAddsTheGuidToEveryQueryAndJoinsThePairs() {
        H.GUID = "g-1";
        assertEquals("http://h/p?GUID=g-1", H.createUrlMain("http://h/p", null));

        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800000000");
        params.put("cameraid", "1001,2002");
        String url = H.createUrlMain("http://h/p", params);
        assertEquals("http://h/p?", url.substring(0, 11));
        assertEquals(new HashSet<>(Arrays.asList("phone=13800000000", "cameraid=1001,2002", "GUID=g-1")),
                new HashSet<>(Arrays.asList(url.substring(11).split("&", -1))));
    }
}
