// Plain stand-in of the media engine's Smooth Streaming track selector
// (com.dalnorix.library.player.exo.smoothstreaming), written for this app from its callers.
package com.dalnorix.library.player.exo.smoothstreaming;

import android.content.Context;

/**
 * Picks the stream of one type: 0 audio, 1 video, 2 text.
 */
public final class DefaultSmoothStreamingTrackSelector {
    final int streamType;

    public DefaultSmoothStreamingTrackSelector(Context context, int streamType) {
        this.streamType = streamType;
    }
}
