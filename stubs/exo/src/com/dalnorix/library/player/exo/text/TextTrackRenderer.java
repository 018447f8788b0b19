// Plain stand-in of the media engine's text renderer (com.dalnorix.library.player.exo.text), written
// for this app from its callers. It decodes no cue.
package com.dalnorix.library.player.exo.text;

import android.os.Looper;

import com.dalnorix.library.player.exo.SampleSource;
import com.dalnorix.library.player.exo.TrackRenderer;

public final class TextTrackRenderer extends TrackRenderer {

    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        super(source);
    }
}
