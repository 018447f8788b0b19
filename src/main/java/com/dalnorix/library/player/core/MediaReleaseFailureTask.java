/*
 * Runs on the handler after reset or release threw, passing ok false and the caller's userData to
 * the listener.
 */
package com.dalnorix.library.player.core;

class MediaReleaseFailureTask implements Runnable {
    private final MediaReleaseThread thread;

    MediaReleaseFailureTask(MediaReleaseThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.listener.onReleaseComplete(false, thread.userData);
    }
}
