// Plain stand-in of the media engine's video renderer (com.dalnorix.library.player.exo), written
// for this app from its callers. It decodes and draws nothing.
package com.dalnorix.library.player.exo;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.dalnorix.library.player.exo.drm.StreamingDrmSessionManager;

import java.io.IOException;

/**
 * Once prepared, reports the video size to its listener (through eventHandler) when the source
 * knows it.
 */
public final class MediaCodecVideoTrackRenderer extends TrackRenderer {

    public interface EventListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    private final Handler eventHandler;
    private final EventListener eventListener;
    private Surface surface;

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, int videoScalingMode,
            long allowedJoiningTimeMs, StreamingDrmSessionManager drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler, EventListener eventListener,
            int maxDroppedFrameCountToNotify) {
        super(source);
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /**
     * The surface a decoder would draw on; the stand-in only keeps it.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    void prepare() throws IOException {
        super.prepare();
        final int width = source.getVideoWidth();
        final int height = source.getVideoHeight();
        if (width > 0 && height > 0 && eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onVideoSizeChanged(width, height, 0, 1f);
                }
            });
        }
    }
}
