/*
 * Release listener that calls setVideoURI again with the saved URI when release finishes, whether
 * it succeeded or not.
 */
package com.dalnorix.library.player.core;

import android.net.Uri;

class ExoUriRetryListener implements OnReleaseListener {
    private final ExoPlayerView owner;
    private final Uri uri;

    ExoUriRetryListener(ExoPlayerView owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void onReleaseComplete(boolean ok, Object userData) {
        owner.setVideoURI(uri);
    }
}
