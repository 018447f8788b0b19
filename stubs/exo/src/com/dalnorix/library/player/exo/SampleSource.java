// Plain stand-in of the media engine's sample source (com.dalnorix.library.player.exo), written
// for this app from its callers.
package com.dalnorix.library.player.exo;

import java.io.IOException;

/**
 * Where a renderer's media comes from. Times are in microseconds, -1 when unknown; sizes are 0
 * when unknown.
 */
public interface SampleSource {
    void prepare() throws IOException;

    long getDurationUs();

    int getVideoWidth();

    int getVideoHeight();
}
