/*
 * Once a second on the main looper, lets helper update progress for the current player (possibly
 * null), calls onProgressInSecond, then reposts itself.
 */
package com.dalnorix.library.player.core;

class MediaProgressTicker implements Runnable {
    private final MediaPlayerView owner;

    MediaProgressTicker(MediaPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.helper.updateProgress(owner.mediaPlayer);
        if (owner.callback != null) {
            owner.callback.onProgressInSecond();
        }

        owner.handler.postDelayed(this, 1000);
    }
}
