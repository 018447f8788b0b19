// Plain stand-in of the media engine's track renderer (com.dalnorix.library.player.exo), written
// for this app from its callers. It renders nothing.
package com.dalnorix.library.player.exo;

import java.io.IOException;

/**
 * One track (video, audio or text) fed by a sample source; PlayerCore prepares it and asks it for
 * the duration.
 */
public abstract class TrackRenderer {
    final SampleSource source;

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }

    void prepare() throws IOException {
        source.prepare();
    }

    long getDurationUs() {
        return source.getDurationUs();
    }
}
