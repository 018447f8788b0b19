// Plain stand-in of the media engine's DRM callback (com.dalnorix.library.player.exo.drm), written
// for this app from its callers.
package com.dalnorix.library.player.exo.drm;

import android.media.MediaDrm;

import java.io.IOException;
import java.util.UUID;

/**
 * Runs a DRM session's provisioning and key requests against a license server.
 */
public interface MediaDrmCallback {
    byte[] getProvisionResponse(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException;

    byte[] getKeyResponse(UUID uuid, MediaDrm.KeyRequest request) throws IOException;
}
