package com.dalnorix.library.player.core;

import android.media.TimedText;

/**
 * Events of an IMediaPlayer, delivered on the main thread. mp is the engine object behind the view
 * (an android.media.MediaPlayer or an ExoPlayerWrapper) and may be null.
 */
public interface IMediaPlayerCallBack {
    void onPrepared(Object mp);

    void onCompletion(Object mp);

    boolean onInfo(Object mp, int what, int extra);

    boolean onError(Object mp, int what, int extra);

    void onBufferingUpdate(Object mp, int percent);

    void onSeekComplete(Object mp);

    void onTimedText(Object mp, TimedText text);

    /**
     * Sent about once a second while playing, from start() until pause, completion, error or
     * release.
     */
    void onProgressInSecond();

    void onSurfaceCreated();

    void onSurfaceChanged(int format, int width, int height);

    void onSurfaceDestroyed();
}
