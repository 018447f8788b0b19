/*
 * Frees a player that ExoPlayerView has already detached, running the release call on its own
 * thread. If a listener was given, the outcome is posted back through the owner view: success when
 * release returns, failure when it throws any Exception. Without a listener, nothing is posted.
 */
package com.dalnorix.library.player.core;

import com.dalnorix.library.player.exo.wrapper.ExoPlayerWrapper;

class ExoReleaseThread extends Thread {
    final ExoPlayerView owner;
    final ExoPlayerWrapper player;
    final OnReleaseListener listener;
    final Object userData;

    ExoReleaseThread(ExoPlayerView owner, ExoPlayerWrapper player, OnReleaseListener listener, Object userData) {
        this.owner = owner;
        this.player = player;
        this.listener = listener;
        this.userData = userData;
    }

    @Override
    public void run() {
        try {
            player.release();
            if (listener != null) {
                owner.post(new ExoReleaseSuccessTask(this));
            }
        } catch (Exception e) {
            if (listener != null) {
                owner.post(new ExoReleaseFailureTask(this));
            }
        }
    }
}
