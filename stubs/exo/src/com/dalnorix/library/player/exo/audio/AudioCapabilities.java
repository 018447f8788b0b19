// Plain stand-in of the media engine's audio capabilities (com.dalnorix.library.player.exo.audio),
// written for this app from its callers.
package com.dalnorix.library.player.exo.audio;

import android.content.Context;

/**
 * What the audio output can play; the stand-in plays no audio, so it holds nothing.
 */
public final class AudioCapabilities {

    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities();
    }
}
