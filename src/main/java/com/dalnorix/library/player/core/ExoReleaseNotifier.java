/*
 * Reports ok true with the caller's userData when release finds no player to free. ExoPlayerView
 * posts it with View.post, so it runs later on the UI thread.
 */
package com.dalnorix.library.player.core;

class ExoReleaseNotifier implements Runnable {
    private final ExoPlayerView owner;
    private final OnReleaseListener listener;
    private final Object userData;

    ExoReleaseNotifier(ExoPlayerView owner, OnReleaseListener listener, Object userData) {
        this.owner = owner;
        this.listener = listener;
        this.userData = userData;
    }

    @Override
    public void run() {
        listener.onReleaseComplete(true, userData);
    }
}
