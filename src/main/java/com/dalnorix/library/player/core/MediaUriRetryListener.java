/*
 * Release listener that calls setVideoURI again with the saved URI once release finishes, whether
 * it succeeded or not.
 */
package com.dalnorix.library.player.core;

import android.net.Uri;

class MediaUriRetryListener implements OnReleaseListener {
    private final MediaPlayerView owner;
    private final Uri uri;

    MediaUriRetryListener(MediaPlayerView owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void onReleaseComplete(boolean ok, Object userData) {
        owner.setVideoURI(uri);
    }
}
