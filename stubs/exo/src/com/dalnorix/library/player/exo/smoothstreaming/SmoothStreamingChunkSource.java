// Plain stand-in of the media engine's Smooth Streaming chunk source
// (com.dalnorix.library.player.exo.smoothstreaming), written for this app from its callers. It
// loads no chunk.
package com.dalnorix.library.player.exo.smoothstreaming;

import com.dalnorix.library.player.exo.chunk.AdaptiveEvaluator;
import com.dalnorix.library.player.exo.upstream.DefaultUriDataSource;
import com.dalnorix.library.player.exo.util.ManifestFetcher;

/**
 * Answers from the fetched manifest: its duration, and its video size for the video stream.
 */
public final class SmoothStreamingChunkSource {
    private final ManifestFetcher manifestFetcher;
    private final DefaultSmoothStreamingTrackSelector trackSelector;

    public SmoothStreamingChunkSource(ManifestFetcher manifestFetcher,
            DefaultSmoothStreamingTrackSelector trackSelector, DefaultUriDataSource dataSource,
            AdaptiveEvaluator adaptiveEvaluator, long liveEdgeLatencyMs) {
        this.manifestFetcher = manifestFetcher;
        this.trackSelector = trackSelector;
    }

    public long getDurationUs() {
        return manifestFetcher.getManifest().durationUs;
    }

    public int getVideoWidth() {
        return trackSelector.streamType == 1 ? manifestFetcher.getManifest().videoWidth : 0;
    }

    public int getVideoHeight() {
        return trackSelector.streamType == 1 ? manifestFetcher.getManifest().videoHeight : 0;
    }
}
