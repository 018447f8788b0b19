/*
 * JSON shape of a share response; the inner Share holds text, title, link and image data.
 */
package com.evvovia.trafficjam.domain;

public class ResponseShare {
    public Share data;

    public static class Share {
        public String text;
        public String title;
        public String url;
        public String imgbase64;
        public byte[] imgByte;
    }
}
