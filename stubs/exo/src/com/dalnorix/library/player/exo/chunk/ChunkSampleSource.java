// Plain stand-in of the media engine's chunked sample source (com.dalnorix.library.player.exo.chunk),
// written for this app from its callers. It loads no chunk.
package com.dalnorix.library.player.exo.chunk;

import android.os.Handler;

import com.dalnorix.library.player.exo.DefaultLoadControl;
import com.dalnorix.library.player.exo.SampleSource;
import com.dalnorix.library.player.exo.smoothstreaming.SmoothStreamingChunkSource;

/**
 * Answers duration and video size from its chunk source.
 */
public final class ChunkSampleSource implements SampleSource {

    /**
     * Load events; the stand-in has none to send.
     */
    public interface EventListener {
    }

    private final SmoothStreamingChunkSource chunkSource;

    public ChunkSampleSource(SmoothStreamingChunkSource chunkSource, DefaultLoadControl loadControl,
            int bufferSizeContribution, Handler eventHandler, EventListener eventListener, int eventSourceId) {
        this.chunkSource = chunkSource;
    }

    @Override
    public void prepare() {
    }

    @Override
    public long getDurationUs() {
        return chunkSource.getDurationUs();
    }

    @Override
    public int getVideoWidth() {
        return chunkSource.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return chunkSource.getVideoHeight();
    }
}
