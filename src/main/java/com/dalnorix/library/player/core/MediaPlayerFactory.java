package com.dalnorix.library.player.core;

import android.content.Context;

/**
 * Makes the player views. Each one is an IMediaPlayer and a View, to be added to a layout.
 */
public final class MediaPlayerFactory {

    /**
     * Type 2 gives an ExoPlayerView carrying config (null: the renderer is picked from the URI);
     * any other type gives a MediaPlayerView on android.media.MediaPlayer.
     */
    public static IMediaPlayer newInstance(Context context, int type, ExoMediaPlayerConfig config) {
        if (type == 2) {
            ExoPlayerView view = new ExoPlayerView(context, null);
            view.setConfig(config);
            return view;
        }
        return new MediaPlayerView(context, null);
    }
}
