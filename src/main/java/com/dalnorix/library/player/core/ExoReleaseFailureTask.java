/*
 * Runs on the main thread after the player's release threw, passing ok false and the caller's
 * userData to the listener.
 */
package com.dalnorix.library.player.core;

class ExoReleaseFailureTask implements Runnable {
    private final ExoReleaseThread thread;

    ExoReleaseFailureTask(ExoReleaseThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.listener.onReleaseComplete(false, thread.userData);
    }
}
