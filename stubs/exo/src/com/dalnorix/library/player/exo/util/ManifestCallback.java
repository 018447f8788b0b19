// Plain stand-in of the media engine's manifest callback (com.dalnorix.library.player.exo.util),
// written for this app from its callers.
package com.dalnorix.library.player.exo.util;

import java.io.IOException;

/**
 * Told the outcome of ManifestFetcher.singleLoad, on the looper given to it.
 */
public interface ManifestCallback {
    void onSingleManifest(Object manifest);

    void onSingleManifestError(IOException e);
}
