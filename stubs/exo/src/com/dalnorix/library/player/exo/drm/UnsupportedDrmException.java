// Plain stand-in of the media engine's DRM exception (com.dalnorix.library.player.exo.drm), written
// for this app from its callers.
package com.dalnorix.library.player.exo.drm;

/**
 * The protection scheme can't be used here; reason 1 means the device does not support it.
 */
public final class UnsupportedDrmException extends Exception {

    public UnsupportedDrmException(int reason) {
        super("Unsupported DRM, reason " + reason);
    }
}
