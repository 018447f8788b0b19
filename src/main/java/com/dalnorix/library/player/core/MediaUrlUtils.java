package com.dalnorix.library.player.core;

/**
 * Turns a media URL into an asset id that can stand in a query value.
 */
public final class MediaUrlUtils {

    /**
     * Keeps ASCII letters, digits, '-', '_' and '.', and puts '_' for every other character. For
     * example "http://host/a b.ism/Manifest" gives "http___host_a_b.ism_Manifest".
     */
    public static String sanitize(String url) {
        StringBuilder id = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            boolean keep = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.';
            id.append(keep ? c : '_');
        }
        return id.toString();
    }
}
