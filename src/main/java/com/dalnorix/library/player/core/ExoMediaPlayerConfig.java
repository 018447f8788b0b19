package com.dalnorix.library.player.core;

/**
 * Settings for an ExoPlayerView. The renderer type picks the source: 0 Smooth Streaming with the
 * proxy DRM callback, 1 Smooth Streaming with the default DRM callback, 3 file, 4 (or any other
 * value) default. -1 sets none, so the view picks one from the URI.
 */
public class ExoMediaPlayerConfig {
    private final int rendererType;

    public ExoMediaPlayerConfig(int rendererType) {
        this.rendererType = rendererType;
    }

    public int getRendererType() {
        return rendererType;
    }
}
