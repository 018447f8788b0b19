// Plain stand-in of the media engine's adaptive format evaluator
// (com.dalnorix.library.player.exo.chunk), written for this app from its callers. No chunk is
// loaded, so it picks nothing.
package com.dalnorix.library.player.exo.chunk;

import com.dalnorix.library.player.exo.upstream.DefaultBandwidthMeter;

public final class AdaptiveEvaluator {

    public AdaptiveEvaluator(DefaultBandwidthMeter bandwidthMeter) {
    }
}
