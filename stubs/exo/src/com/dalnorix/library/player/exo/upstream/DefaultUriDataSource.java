// Plain stand-in of the media engine's URI data source (com.dalnorix.library.player.exo.upstream),
// written for this app from its callers. The stand-in reads no media, so it opens nothing.
package com.dalnorix.library.player.exo.upstream;

import android.content.Context;

public final class DefaultUriDataSource {

    public DefaultUriDataSource(Context context, DefaultBandwidthMeter bandwidthMeter, String userAgent) {
    }
}
