// Plain stand-in of the media engine's audio renderer (com.dalnorix.library.player.exo), written
// for this app from its callers. It decodes and plays nothing.
package com.dalnorix.library.player.exo;

import android.os.Handler;

import com.dalnorix.library.player.exo.audio.AudioCapabilities;
import com.dalnorix.library.player.exo.drm.StreamingDrmSessionManager;

public final class MediaCodecAudioTrackRenderer extends TrackRenderer {

    /**
     * Audio events; the stand-in has none to send.
     */
    public interface EventListener {
    }

    public MediaCodecAudioTrackRenderer(SampleSource source, StreamingDrmSessionManager drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler, EventListener eventListener,
            AudioCapabilities audioCapabilities) {
        super(source);
    }
}
