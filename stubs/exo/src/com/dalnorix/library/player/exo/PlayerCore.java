// Plain stand-in of the media engine's player core (com.dalnorix.library.player.exo), written for
// this app from its callers. It decodes nothing: it walks the playback states, keeps play/pause and
// the position on the clock, and reports errors.
package com.dalnorix.library.player.exo;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All work runs on the looper of the thread that built the player (the main looper when it has
 * none), which is also its playback looper. Every listener call is posted to that looper, in
 * order. The states are 1 idle, 2 preparing, 3 buffering, 4 ready and 5 ended. Times are in
 * milliseconds; the duration is -1 while unknown (a live stream), and then playback never ends.
 */
public final class PlayerCore {

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception error);
    }

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final long UNKNOWN_TIME = -1;

    private final Handler handler;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private volatile boolean released;

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    /**
     * The position at positionSince (SystemClock.elapsedRealtime); it moves on from there only
     * while ready and playWhenReady.
     */
    private long positionMs;
    private long positionSince;

    private final Runnable becomeReady = new Runnable() {
        @Override
        public void run() {
            positionSince = SystemClock.elapsedRealtime();
            setState(STATE_READY);
            scheduleEnd();
        }
    };

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    };

    public PlayerCore() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public Looper getPlaybackLooper() {
        return handler.getLooper();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Goes to preparing, then prepares the renderers (null entries are skipped): buffering, then
     * ready. A renderer that fails to prepare reports an error and the player goes back to idle.
     */
    public void prepare(final TrackRenderer... renderers) {
        if (released || state != STATE_IDLE) {
            return;
        }
        setState(STATE_PREPARING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                long durationUs = UNKNOWN_TIME;
                try {
                    for (TrackRenderer renderer : renderers) {
                        if (renderer != null) {
                            renderer.prepare();
                            durationUs = Math.max(durationUs, renderer.getDurationUs());
                        }
                    }
                } catch (IOException e) {
                    state = STATE_IDLE;
                    reportError(e);
                    return;
                }
                durationMs = durationUs == UNKNOWN_TIME ? UNKNOWN_TIME : durationUs / 1000;
                setState(STATE_BUFFERING);
                handler.post(becomeReady);
            }
        });
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        positionSince = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        report(playWhenReady, state);
    }

    /**
     * Moves to positionMs (kept within 0..duration when the duration is known). Once prepared, the
     * player buffers again and then is ready.
     */
    public void seekTo(long positionMs) {
        if (positionMs < 0) {
            positionMs = 0;
        }
        if (durationMs != UNKNOWN_TIME && positionMs > durationMs) {
            positionMs = durationMs;
        }
        this.positionMs = positionMs;
        positionSince = SystemClock.elapsedRealtime();
        if (state == STATE_BUFFERING || state == STATE_READY || state == STATE_ENDED) {
            handler.removeCallbacks(becomeReady);
            handler.removeCallbacks(end);
            setState(STATE_BUFFERING);
            handler.post(becomeReady);
        }
    }

    public long getCurrentPosition() {
        if (state != STATE_READY || !playWhenReady) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - positionSince;
        return durationMs != UNKNOWN_TIME && position > durationMs ? durationMs : position;
    }

    public long getDuration() {
        return durationMs;
    }

    /**
     * Nothing is really buffered: 100 once ready or ended, else 0.
     */
    public int getBufferedPercentage() {
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    /**
     * May be called from any thread. Pending work is dropped and no listener is called again.
     */
    public void release() {
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (state == STATE_READY && playWhenReady && durationMs != UNKNOWN_TIME) {
            handler.postDelayed(end, Math.max(0, durationMs - positionMs));
        }
    }

    private void setState(int state) {
        this.state = state;
        report(playWhenReady, state);
    }

    private void report(final boolean playWhenReady, final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    private void reportError(final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
    }
}
