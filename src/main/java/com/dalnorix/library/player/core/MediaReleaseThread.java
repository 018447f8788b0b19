package com.dalnorix.library.player.core;

import android.media.MediaPlayer;

/**
 * Pauses, resets and releases a detached MediaPlayer off the main thread, then posts the result to
 * owner.handler. A player that can't pause (not started, preparing, in error) is still reset and
 * released; an exception in reset or release reports failure.
 */
class MediaReleaseThread extends Thread {
    final MediaPlayerView owner;
    final MediaPlayer player;
    final OnReleaseListener listener;
    final Object userData;

    MediaReleaseThread(MediaPlayerView owner, MediaPlayer player, OnReleaseListener listener, Object userData) {
        this.owner = owner;
        this.player = player;
        this.listener = listener;
        this.userData = userData;
    }

    @Override
    public void run() {
        try {
            try {
                player.pause();
            } catch (IllegalStateException e) {
                // Nothing is playing: reset and release still follow.
            }
            player.reset();
            player.release();
            if (listener != null) {
                owner.handler.post(new MediaReleaseSuccessTask(this));
            }
        } catch (Exception e) {
            if (listener != null) {
                owner.handler.post(new MediaReleaseFailureTask(this));
            }
        }
    }
}
