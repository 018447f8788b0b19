// Plain stand-in of the media engine's sample source for a plain media URI
// (com.dalnorix.library.player.exo), written for this app from its callers. It reads nothing.
package com.dalnorix.library.player.exo;

import android.net.Uri;

import com.dalnorix.library.player.exo.upstream.DefaultAllocator;
import com.dalnorix.library.player.exo.upstream.DefaultUriDataSource;

import java.io.IOException;

/**
 * Media straight from a URI. Duration and video size stay unknown; only an empty URI fails to
 * prepare.
 */
public final class ExtractorSampleSource implements SampleSource {
    private final Uri uri;

    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator,
            int requestedBufferSize) {
        this.uri = uri;
    }

    @Override
    public void prepare() throws IOException {
        if (uri.toString().isEmpty()) {
            throw new IOException("Empty media URI");
        }
    }

    @Override
    public long getDurationUs() {
        return -1;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }
}
