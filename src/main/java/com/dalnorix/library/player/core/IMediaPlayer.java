package com.dalnorix.library.player.core;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A video player that is also a View (see MediaPlayerFactory). Times are in milliseconds.
 */
public interface IMediaPlayer {
    void setPlayerEventCallBack(IMediaPlayerCallBack callback);

    /**
     * Opens the URI and prepares it; the callback gets onPrepared, or onError.
     */
    void setVideoURI(Uri uri);

    Uri getCurrentURI();

    void start();

    void pause();

    void seekTo(long millis);

    boolean isPlaying();

    boolean isBuffering();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    int getVideoWidth();

    int getVideoHeight();

    void reSize(int width, int height);

    void setVideoLayout(int layout, float aspectRatio);

    Bitmap getCurrentFrame();

    /**
     * Releases the player; listener, when not null, is told on the main thread.
     */
    void release(OnReleaseListener listener, Object userData);
}
