/*
 * Passes each non-null metadata map, as its toString text, to ExoPlayerView.log.
 * ExoPlayerView.setVideoURI attaches one of these to each new player.
 */
package com.dalnorix.library.player.core;

import com.dalnorix.library.player.exo.wrapper.MetadataListener;

import java.util.Map;

class ExoMetadataForwarder implements MetadataListener {
    private final ExoPlayerView owner;

    ExoMetadataForwarder(ExoPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onMetadata(Map metadata) {
        if (metadata != null) {
            ExoPlayerView.log(metadata.toString());
        }
    }
}
