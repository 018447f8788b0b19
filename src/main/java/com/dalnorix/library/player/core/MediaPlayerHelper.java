package com.dalnorix.library.player.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Makes MediaPlayerView's calls on its android.media.MediaPlayer and tracks that player's state,
 * so that position, duration, start, pause and seek are asked only in states where MediaPlayer
 * allows them. A call for any other player (or null) than the one given to setDataSource is
 * skipped.
 */
final class MediaPlayerHelper {
    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARING = 2;
    private static final int PREPARED = 3;
    private static final int STARTED = 4;
    private static final int PAUSED = 5;
    private static final int COMPLETED = 6;
    private static final int ERROR = 7;
    private static final int RELEASED = 8;

    private final Context context;
    private MediaPlayer player;
    private int state = IDLE;
    /**
     * Last position and duration read from the player (or the seek target); what getPosition and
     * getDuration answer while the player may not be asked.
     */
    private long position;
    private long duration;

    private MediaPlayerHelper(Context context) {
        this.context = context;
    }

    static MediaPlayerHelper create(Context context) {
        return new MediaPlayerHelper(context);
    }

    /**
     * Hands uri to a new player and starts preparing it; onPrepared follows from the player.
     */
    void setDataSource(MediaPlayer mp, Uri uri) throws IOException {
        player = mp;
        state = IDLE;
        position = 0;
        duration = 0;
        mp.setDataSource(context, uri);
        state = INITIALIZED;
        mp.prepareAsync();
        state = PREPARING;
    }

    private boolean isIn(MediaPlayer mp, int... states) {
        if (mp == null || mp != player) {
            return false;
        }
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Position and duration may be read once prepared and until an error or release.
     */
    private boolean isReadable(MediaPlayer mp) {
        return isIn(mp, PREPARED, STARTED, PAUSED, COMPLETED);
    }

    long getPosition(MediaPlayer mp) {
        if (isReadable(mp)) {
            position = mp.getCurrentPosition();
        }
        return position;
    }

    long getDuration(MediaPlayer mp) {
        if (isReadable(mp)) {
            duration = mp.getDuration();
        }
        return duration;
    }

    /**
     * Called every second by the progress ticker.
     */
    void updateProgress(MediaPlayer mp) {
        if (isReadable(mp)) {
            position = mp.getCurrentPosition();
            duration = mp.getDuration();
        }
    }

    void recordPrepared(MediaPlayer mp) {
        if (isIn(mp, PREPARING)) {
            state = PREPARED;
            duration = mp.getDuration();
        }
    }

    /**
     * Starts from prepared, paused or completed; a completed player plays again from the start.
     */
    void recordStart(MediaPlayer mp) {
        if (isIn(mp, PREPARED, PAUSED, COMPLETED)) {
            mp.start();
            state = STARTED;
        }
    }

    void recordPause(MediaPlayer mp) {
        if (isIn(mp, STARTED)) {
            position = mp.getCurrentPosition();
            mp.pause();
            state = PAUSED;
        }
    }

    void seek(MediaPlayer mp, long millis) {
        if (isReadable(mp)) {
            mp.seekTo((int) millis);
            position = millis;
        }
    }

    void recordSeekComplete(MediaPlayer mp) {
        if (isReadable(mp)) {
            position = mp.getCurrentPosition();
        }
    }

    /**
     * After an error MediaPlayer may still send onCompletion; the player stays in error then.
     */
    void recordCompletion(MediaPlayer mp) {
        if (isIn(mp, STARTED, PAUSED)) {
            state = COMPLETED;
            position = mp.getCurrentPosition();
        }
    }

    void recordError(MediaPlayer mp, int what, int extra) {
        if (mp != null && mp == player) {
            state = ERROR;
        }
    }

    void recordInfo(MediaPlayer mp, int what, int extra) {
        // No state change: info (buffering, rendering start) is passed on by the view.
    }

    void recordBuffering(MediaPlayer mp, int percent) {
        // No state change.
    }

    /**
     * The view is done with its player (mp may be null): the helper forgets it, so nothing more is
     * asked of it.
     */
    void recordRelease(MediaPlayer mp) {
        player = null;
        state = RELEASED;
        position = 0;
        duration = 0;
    }
}
