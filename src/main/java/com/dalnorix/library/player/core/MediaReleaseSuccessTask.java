/*
 * Runs on the handler after reset and release returned normally, passing ok true and the caller's
 * userData to the listener.
 */
package com.dalnorix.library.player.core;

class MediaReleaseSuccessTask implements Runnable {
    private final MediaReleaseThread thread;

    MediaReleaseSuccessTask(MediaReleaseThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.listener.onReleaseComplete(true, thread.userData);
    }
}
