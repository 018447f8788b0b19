/*
 * Wraps android.media.MediaPlayer in a SurfaceView and exposes it through IMediaPlayer.
 * MediaPlayerHelper does the position, duration, seek, pause, start and data-source work and
 * records each event. setVideoURI creates the player, attaches this view's display and all six
 * listeners, then hands the uri to the helper. Each player callback is recorded by the helper
 * before it reaches IMediaPlayerCallBack. start loops a MediaProgressTicker on the main-looper
 * handler, and release frees the detached player on a MediaReleaseThread.
 */
package com.dalnorix.library.player.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class MediaPlayerView extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback, IMediaPlayer {
    /**
     * Package-private for MediaProgressTicker. It is null before setVideoURI and after release,
     * and it is passed to the helper even then.
     */
    MediaPlayer mediaPlayer;
    IMediaPlayerCallBack callback;
    /**
     * Carries the ticker and release results. pause, start, onCompletion, onError and release each
     * drop every pending task on it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    MediaPlayerHelper helper;

    private Uri currentUri;

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        helper = MediaPlayerHelper.create(context);
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public Bitmap getCurrentFrame() {
        return null;
    }

    @Override
    public long getCurrentPosition() {
        return helper.getPosition(mediaPlayer);
    }

    @Override
    public Uri getCurrentURI() {
        return currentUri;
    }

    @Override
    public long getDuration() {
        return helper.getDuration(mediaPlayer);
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isBuffering() {
        return false;
    }

    /**
     * A player call that throws is reported as not playing.
     */
    @Override
    public boolean isPlaying() {
        boolean playing = false;
        if (mediaPlayer != null) {
            try {
                playing = mediaPlayer.isPlaying();
            } catch (Exception e) {
                playing = false;
            }
        }
        return playing;
    }

    /**
     * Each listener records the event in helper first, then forwards it if a callback is set.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        helper.recordBuffering(player, percent);
        if (callback != null) {
            callback.onBufferingUpdate(player, percent);
        }
    }

    /**
     * Stops the ticker before the callback, so a start from inside onCompletion keeps its new
     * ticker.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        helper.recordCompletion(player);
        handler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onCompletion(player);
        }
    }

    /**
     * Returns the callback's answer. A false answer, which is also what happens with no callback
     * set, makes MediaPlayer go on to call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        helper.recordError(player, what, extra);
        handler.removeCallbacksAndMessages(null);
        return callback != null ? callback.onError(player, what, extra) : false;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        helper.recordInfo(player, what, extra);
        return callback != null ? callback.onInfo(player, what, extra) : false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        helper.recordPrepared(player);
        if (callback != null) {
            callback.onPrepared(player);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        helper.recordSeekComplete(player);
        if (callback != null) {
            callback.onSeekComplete(player);
        }
    }

    /**
     * The ticker stops here; the player is reached only through helper.recordPause.
     */
    @Override
    public void pause() {
        helper.recordPause(mediaPlayer);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reSize(int width, int height) {

    }

    /**
     * With no player, the listener gets ok true through the handler. Otherwise the field is nulled
     * before the thread starts, so a retrying setVideoURI finds no player.
     */
    @Override
    public void release(final OnReleaseListener listener, final Object userData) {
        helper.recordRelease(mediaPlayer);
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer == null) {
            if (listener != null) {
                handler.post(new MediaReleaseNotifier(this, listener, userData));
            }
            return;
        }
        final MediaPlayer playerBK = mediaPlayer;
        mediaPlayer = null;

        new MediaReleaseThread(this, playerBK, listener, userData).start();
    }

    /**
     * No clamping here: the raw value and the possibly null player go to the helper.
     */
    @Override
    public void seekTo(long millis) {
        helper.seek(mediaPlayer, millis);
    }

    @Override
    public void setPlayerEventCallBack(IMediaPlayerCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void setVideoLayout(int layout, float aspectRatio) {

    }

    /**
     * Unlike ExoPlayerView, state is not reset first. A hidden attached view or a missing holder
     * sends onError 1057/256. A live player is released and the call is retried with the same uri.
     */
    @Override
    public void setVideoURI(Uri uri) {
        if (getHolder() == null || (getParent() != null && !isShown())) {
            if (callback != null) {
                callback.onError(mediaPlayer, 1057, 256);
            }
            return;
        }
        // A player still exists: release it first, then retry with the same URI
        if (mediaPlayer != null || isPlaying()) {
            release(new MediaUriRetryListener(this, uri), null);
            return;
        }
        try {
            this.currentUri = uri;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A view with no parent gets a player with no display attached.
            if (getParent() != null) {
                mediaPlayer.setDisplay(getHolder());
            }
            // All listeners are set before the data source, so no early event is missed.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnInfoListener(this);
            helper.setDataSource(mediaPlayer, uri);
        } catch (Exception e) {
            // The partly built player is reset, released and dropped. onError then gets a null
            // player, with extra 257.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer = null;
            if (callback != null) {
                callback.onError(mediaPlayer, 1057, 257);
            }
        }
    }

    /**
     * The ticker is posted whether or not a player exists.
     */
    @Override
    public void start() {
        helper.recordStart(mediaPlayer);
        handler.removeCallbacksAndMessages(null);
        handler.post(new MediaProgressTicker(this));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (callback != null) {
            callback.onSurfaceChanged(format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (callback != null) {
            callback.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (callback != null) {
            callback.onSurfaceDestroyed();
        }
        // Losing the surface releases the player with no listener.
        release(null, null);
    }
}
