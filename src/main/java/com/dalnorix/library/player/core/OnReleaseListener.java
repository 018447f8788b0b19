package com.dalnorix.library.player.core;

/**
 * Told once a player has been released; ok is false when the release threw. userData is the value
 * given to IMediaPlayer.release.
 */
public interface OnReleaseListener {
    void onReleaseComplete(boolean ok, Object userData);
}
