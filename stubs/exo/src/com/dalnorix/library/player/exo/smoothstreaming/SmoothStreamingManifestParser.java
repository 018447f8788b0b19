// Plain stand-in of the media engine's Smooth Streaming manifest parser
// (com.dalnorix.library.player.exo.smoothstreaming), written for this app from its callers.
package com.dalnorix.library.player.exo.smoothstreaming;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Reads from the manifest XML: the root SmoothStreamingMedia's TimeScale (default 10000000),
 * Duration and IsLive, the SystemID of a ProtectionHeader, and MaxWidth/MaxHeight of the first
 * QualityLevel in a StreamIndex of Type video. Anything else is skipped.
 */
public final class SmoothStreamingManifestParser {

    public SmoothStreamingManifest parse(InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            boolean root = false;
            long timeScale = 10000000L;
            long duration = 0;
            boolean live = false;
            UUID protection = null;
            boolean inVideo = false;
            int width = 0;
            int height = 0;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("SmoothStreamingMedia".equals(name)) {
                    root = true;
                    String value = parser.getAttributeValue(null, "TimeScale");
                    if (value != null) {
                        timeScale = Long.parseLong(value);
                    }
                    value = parser.getAttributeValue(null, "Duration");
                    if (value != null) {
                        duration = Long.parseLong(value);
                    }
                    live = "true".equalsIgnoreCase(parser.getAttributeValue(null, "IsLive"));
                } else if ("ProtectionHeader".equals(name)) {
                    // The id may come in braces, as {xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}
                    String id = parser.getAttributeValue(null, "SystemID");
                    protection = UUID.fromString(id.replace("{", "").replace("}", ""));
                } else if ("StreamIndex".equals(name)) {
                    inVideo = "video".equalsIgnoreCase(parser.getAttributeValue(null, "Type"));
                } else if ("QualityLevel".equals(name) && inVideo && width == 0) {
                    width = Integer.parseInt(parser.getAttributeValue(null, "MaxWidth"));
                    height = Integer.parseInt(parser.getAttributeValue(null, "MaxHeight"));
                }
            }
            if (!root) {
                throw new IOException("Not a Smooth Streaming manifest");
            }
            long durationUs = live || duration == 0 ? -1 : duration * 1000000L / timeScale;
            return new SmoothStreamingManifest(durationUs, protection, width, height);
        } catch (XmlPullParserException | RuntimeException e) {
            throw new IOException("Bad Smooth Streaming manifest", e);
        }
    }
}
