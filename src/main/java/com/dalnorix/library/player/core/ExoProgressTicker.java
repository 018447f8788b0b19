/*
 * Main-looper task that calls onProgressInSecond and reposts itself every 1000 ms until the
 * owner's handler is cleared.
 */
package com.dalnorix.library.player.core;

class ExoProgressTicker implements Runnable {
    private final ExoPlayerView owner;

    ExoProgressTicker(ExoPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onProgressInSecond();
        }

        owner.handler.postDelayed(this, 1000);
    }
}
