// Plain stand-in of the media engine's load control (com.dalnorix.library.player.exo), written for
// this app from its callers. Nothing is loaded, so it controls nothing.
package com.dalnorix.library.player.exo;

import com.dalnorix.library.player.exo.upstream.DefaultAllocator;

public final class DefaultLoadControl {

    public DefaultLoadControl(DefaultAllocator allocator) {
    }
}
