/*
 * Runs on the main thread after the player's release returned normally, passing ok true and the
 * caller's userData.
 */
package com.dalnorix.library.player.core;

class ExoReleaseSuccessTask implements Runnable {
    private final ExoReleaseThread thread;

    ExoReleaseSuccessTask(ExoReleaseThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.listener.onReleaseComplete(true, thread.userData);
    }
}
