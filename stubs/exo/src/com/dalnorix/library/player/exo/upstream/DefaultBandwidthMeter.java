// Plain stand-in of the media engine's bandwidth meter (com.dalnorix.library.player.exo.upstream),
// written for this app from its callers. No media is transferred, so it measures nothing.
package com.dalnorix.library.player.exo.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter {

    /**
     * Bandwidth samples; the stand-in has none to send.
     */
    public interface EventListener {
    }

    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }
}
