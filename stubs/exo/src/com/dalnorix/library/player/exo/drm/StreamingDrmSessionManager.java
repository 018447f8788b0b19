// Plain stand-in of the media engine's DRM session manager (com.dalnorix.library.player.exo.drm),
// written for this app from its callers. It opens no session and requests no key.
package com.dalnorix.library.player.exo.drm;

import android.media.MediaDrm;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * Built for a protected stream; fails with reason 1 when the platform does not support the
 * scheme uuid.
 */
public final class StreamingDrmSessionManager {

    /**
     * DRM events; the stand-in has none to send.
     */
    public interface EventListener {
    }

    public StreamingDrmSessionManager(UUID uuid, Looper playbackLooper, MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
            EventListener eventListener) throws UnsupportedDrmException {
        if (!MediaDrm.isCryptoSchemeSupported(uuid)) {
            throw new UnsupportedDrmException(1);
        }
    }
}
