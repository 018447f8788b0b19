/*
 * Checks how H.createUrlMain builds a query: the GUID always added, pairs joined by & and each
 * value encoded. Each value must decode back to what was given.
 */
package com.evvovia.trafficjam.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class HTest {

    @Test
    public void createUrlMainAddsTheGuidToEveryQueryAndJoinsThePairs() throws Exception {
        // GUID is a static field, so this value stays for later tests in the same JVM.
        H.GUID = "g-1";
        // Null params still give a query holding only the GUID.
        assertEquals("http://h/p?GUID=g-1", H.createUrlMain("http://h/p", null));

        // Each value stays one parameter and reads back as given.
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800000000");
        params.put("cameraid", "1001,2002");
        params.put("searchKey", "人民 路&a=1+2");
        String url = H.createUrlMain("http://h/p", params);
        assertEquals("http://h/p?", url.substring(0, 11));
        Map<String, String> sent = new HashMap<>();
        // The -1 limit keeps empty pieces, so an unencoded & or = in a value would show up as an
        // extra pair or a third part and fail the count.
        for (String pair : url.substring(11).split("&", -1)) {
            String[] kv = pair.split("=", -1);
            assertEquals(pair, 2, kv.length);
            sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals(new HashSet<>(Arrays.asList("phone", "cameraid", "searchKey", "GUID")), sent.keySet());
        // Space, &, = and + in a value survive the encode and decode round trip.
        assertEquals("人民 路&a=1+2", sent.get("searchKey"));
        assertEquals("1001,2002", sent.get("cameraid"));
        assertEquals("g-1", sent.get("GUID"));
    }
}
