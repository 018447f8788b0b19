// Plain stand-in of the media engine's buffer allocator (com.dalnorix.library.player.exo.upstream),
// written for this app from its callers. Nothing is buffered, so it allocates nothing.
package com.dalnorix.library.player.exo.upstream;

public final class DefaultAllocator {

    public DefaultAllocator(int individualAllocationSize) {
    }
}
