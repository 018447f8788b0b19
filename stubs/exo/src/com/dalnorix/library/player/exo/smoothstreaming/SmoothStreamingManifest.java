// Plain stand-in of the media engine's Smooth Streaming manifest
// (com.dalnorix.library.player.exo.smoothstreaming), written for this app from its callers.
package com.dalnorix.library.player.exo.smoothstreaming;

import java.util.UUID;

/**
 * The parts of a manifest the stand-in uses. durationUs is -1 for a live stream; the video size is
 * that of the first video quality level, 0 when there is none.
 */
public final class SmoothStreamingManifest {

    public static final class ProtectionElement {
        public final UUID uuid;

        ProtectionElement(UUID uuid) {
            this.uuid = uuid;
        }
    }

    public final long durationUs;
    /**
     * Null when the stream is not protected.
     */
    public final ProtectionElement protectionElement;
    public final int videoWidth;
    public final int videoHeight;

    SmoothStreamingManifest(long durationUs, UUID protectionUuid, int videoWidth, int videoHeight) {
        this.durationUs = durationUs;
        this.protectionElement = protectionUuid == null ? null : new ProtectionElement(protectionUuid);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }
}
