/*
 * Wraps an ExoPlayerWrapper in a SurfaceView and exposes it through IMediaPlayer. setVideoURI
 * picks a renderer type, builds the matching source wrapper, creates the player on this view's
 * surface, registers its listeners and calls prepare. State changes come back through
 * onPlayerStateChanged, which uses the preparing, prepared and seeking flags to turn them into
 * IMediaPlayerCallBack calls. start loops an ExoProgressTicker on the main-looper handler, and
 * pause, resetState and release cancel it. release detaches the player and frees it on an
 * ExoReleaseThread.
 */
package com.dalnorix.library.player.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalnorix.library.player.exo.PlayerCore;
import com.dalnorix.library.player.exo.wrapper.DefaultDrmCallback;
import com.dalnorix.library.player.exo.wrapper.ExoDefaultSourceWrapper;
import com.dalnorix.library.player.exo.wrapper.ExoDrmSourceWrapper;
import com.dalnorix.library.player.exo.wrapper.ExoFileSourceWrapper;
import com.dalnorix.library.player.exo.wrapper.ExoPlayerEventListener;
import com.dalnorix.library.player.exo.wrapper.ExoPlayerWrapper;
import com.dalnorix.library.player.exo.wrapper.ExoProxySourceWrapper;
import com.dalnorix.library.player.exo.wrapper.ExoSourceWrapper;
import com.dalnorix.library.player.exo.wrapper.ExoWrapperFactory;
import com.dalnorix.library.player.exo.wrapper.ProxyDrmCallback;

final class ExoPlayerView extends SurfaceView implements
        SurfaceHolder.Callback, IMediaPlayer, ExoPlayerEventListener {
    /**
     * Null before the first setVideoURI and from release onward; the getters answer 0, 0L or false
     * while it is null.
     */
    private ExoPlayerWrapper player;
    /**
     * Package-private so ExoProgressTicker can read it. It may be null, and every notify method
     * checks it first.
     */
    IMediaPlayerCallBack callback;
    private Uri currentUri;
    /**
     * Only the progress ticker is posted here, so clearing it stops ticking without touching
     * release results, which go through View.post.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Last size reported by onVideoSizeChanged, 0 until the first report. resetState and release
     * leave it as it is.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * preparing is set just before prepare, prepared by notifyPrepared, and seeking by seekTo.
     * resetState clears all three.
     */
    private boolean preparing = false;
    private boolean prepared = false;
    private boolean seeking = false;

    static void log(String str) {
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        ExoWrapperFactory.initialize();
    }

    /**
     * Null until setConfig. A null config or a renderer type of -1 lets selectRendererType guess
     * from the URI.
     */
    private ExoMediaPlayerConfig config;

    /**
     * Example with no config: .../clip.mp4 and .../song.mp3 give 4, and .../live.m3u8 gives 3. A
     * null uri gives 3 because the empty string contains neither extension.
     */
    private int selectRendererType(Uri uri) {
        int rendererType = config != null ? config.getRendererType() : -1;
        if (rendererType == -1) {
            // No configured type: pick one from the file extension in the URI
            String uriStr = uri != null ? uri.toString() : "";
            rendererType = (!uriStr.contains(".mp4") && !uriStr.contains(".mp3")) ? 3 : 4;
        }
        return rendererType;
    }

    /**
     * Type 0 is a proxy source with a DRM callback keyed by the sanitized URI, 1 is a DRM source
     * with the default callback, 3 is a file source, and 4 or any other value is the default
     * source. uri must not be null, since toString is called before the switch.
     */
    private ExoSourceWrapper createWrapper(int rendererType, Uri uri) {
        String userAgent = ExoWrapperFactory.getUserAgent(getContext());
        String assetId = MediaUrlUtils.sanitize(uri.toString());
        switch (rendererType) {
            case 0:
                return new ExoProxySourceWrapper(
                    getContext(), userAgent, uri.toString(),
                    new ProxyDrmCallback(assetId));
            case 1:
                return new ExoDrmSourceWrapper(
                    getContext(), userAgent, uri.toString(),
                    new DefaultDrmCallback());
            case 3:
                return new ExoFileSourceWrapper(getContext(), userAgent, uri.toString());
            case 4:
                return new ExoDefaultSourceWrapper(getContext(), userAgent, uri);
            default:
                return new ExoDefaultSourceWrapper(getContext(), userAgent, uri);
        }
    }

    /**
     * Cancels every pending handler task, which stops the progress ticker, and clears the flags.
     * Player, URI and video size stay.
     */
    private void resetState() {
        handler.removeCallbacksAndMessages(null);
        preparing = false;
        prepared = false;
        seeking = false;
    }

    /**
     * Reads the buffered percentage from player, so player must be non-null when this runs.
     */
    public void notifyBufferingUpdate() {
        log("onBufferingUpdate()");
        if (callback != null) {
            callback.onBufferingUpdate(player, player.getBufferedPercentage());
        }
    }

    public void notifyInfo(int what) {
        log("onInfo() ,what:" + what);
        if (callback != null) {
            callback.onInfo(player, what, 0);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setConfig(ExoMediaPlayerConfig config) {
        this.config = config;
    }

    /**
     * Any player exception becomes onError with what 1057 and extra 0, after state is reset.
     */
    @Override
    public void onPlayerError(Exception e) {
        notifyError();
    }

    /**
     * While preparing, the first state other than preparing is reported only as onPrepared and
     * returns. That state produces no other callback.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        log("--> onStateChanged() ,playWhenReady:" + playWhenReady
            + ", state:" + playbackState);

        // While preparing, any state other than preparing means preparation has finished
        if (preparing && !prepared && playbackState != PlayerCore.STATE_PREPARING) {
            notifyPrepared();
            return;
        }
        // Trace after setVideoURI: PREPARING keeps prepared false, BUFFERING sends onPrepared
        // alone, then READY sends info 514 and, if a seek is pending, onSeekComplete.
        switch (playbackState) {
            case PlayerCore.STATE_IDLE:
                resetState();
                break;
            case PlayerCore.STATE_PREPARING:
                // Going back to preparing clears prepared but leaves preparing unchanged, so this
                // alone does not resend onPrepared.
                prepared = false;
                break;
            case PlayerCore.STATE_BUFFERING:
                notifyBufferingUpdate();
                notifyInfo(513);
                break;
            case PlayerCore.STATE_READY:
                notifyInfo(514);
                // Only the first ready state after seekTo reports seek complete. Later ready states
                // send info 514 only.
                if (seeking) {
                    notifySeekComplete();
                }
                break;
            case PlayerCore.STATE_ENDED:
                notifyCompletion();
                break;
            default:
                break;
        }
    }

    /**
     * resetState runs before the callback, so a start made inside onCompletion posts a ticker that
     * is not removed afterward.
     */
    public void notifyCompletion() {
        log("onCompletion()");
        resetState();
        if (callback != null) {
            callback.onCompletion(player);
        }
    }

    /**
     * Same order as notifyCompletion. extra is always 0 here, while the surface check in
     * setVideoURI sends 256.
     */
    public void notifyError() {
        log("onError()");
        resetState();
        if (callback != null) {
            callback.onError(player, 1057, 0);
        }
    }

    /**
     * The flags change before the callback, so later states go through the switch instead of
     * resending onPrepared.
     */
    public void notifyPrepared() {
        log("onPrepared()");
        prepared = true;
        preparing = false;
        if (callback != null) {
            callback.onPrepared(player);
        }
    }

    /**
     * seeking clears before the callback, so a seekTo issued inside onSeekComplete sets it again
     * and gets its own report.
     */
    public void notifySeekComplete() {
        log("onSeekComplete()");
        seeking = false;
        if (callback != null) {
            callback.onSeekComplete(player);
        }
    }

    /**
     * This and the other player getters return 0, 0L or false before setVideoURI and after
     * release.
     */
    @Override
    public int getBufferPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    @Override
    public Bitmap getCurrentFrame() {
        return null;
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0L : player.getCurrentPosition();
    }

    @Override
    public Uri getCurrentURI() {
        return currentUri;
    }

    @Override
    public long getDuration() {
        return player == null ? 0L : player.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isBuffering() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void reSize(int width, int height) {

    }

    /**
     * With no player, the listener still gets ok true, posted to run later. Otherwise the field is
     * nulled before the thread starts, so a retrying setVideoURI finds no player while the thread
     * frees the saved reference.
     */
    @Override
    public void release(final OnReleaseListener listener, final Object userData) {
        resetState();
        if (player == null) {
            if (listener != null) {
                post(new ExoReleaseNotifier(this, listener, userData));
            }
            return;
        }

        final ExoPlayerWrapper playerBK = player;
        // This view's event listener is cleared on the old player before the reference is dropped.
        player.clearEventListener(this);
        player = null;
        new ExoReleaseThread(this, playerBK, listener, userData).start();
    }

    @Override
    public void seekTo(long millis) {
        if (player != null) {
            long duration = player.getDuration();
            // Negative targets clamp to 0. A target equal to the duration moves back 10000, so
            // 600000 becomes 590000, but not below 0. A target above the duration is passed
            // through unchanged.
            if (millis < 0) {
                millis = 0;
            }
            if (millis == duration) {
                // Step back from the very end of the stream
                millis = Math.max(0, millis - 10000);
            }
            player.seekTo(millis);
            // Set after the seek is issued; the next ready state reports it complete.
            seeking = true;
        }
    }

    @Override
    public void setPlayerEventCallBack(IMediaPlayerCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void setVideoLayout(int layout, float aspectRatio) {

    }

    /**
     * A failed surface check sends onError 1057/256. A live player is first released and the call
     * is retried. Otherwise a new player is built and prepared.
     */
    @Override
    public void setVideoURI(Uri uri) {
        resetState();

        // A view with no parent skips the isShown check and is accepted.
        if (getHolder() == null || (getParent() != null && !isShown())) {
            if (callback != null) {
                callback.onError(player, 1057, 256);
            }
            return;
        }
        // A player still exists: release it first, then retry with the same URI
        if (player != null || isPlaying()) {
            // The retry listener calls setVideoURI again once release posts back, whether it
            // succeeded or not. player is null by then, so the second call builds the player.
            release(new ExoUriRetryListener(this, uri), null);
            return;
        }
        // Set only after both checks pass, so a rejected call keeps the previous URI.
        currentUri = uri;

        int rendererType = selectRendererType(uri);

        player = new ExoPlayerWrapper(createWrapper(rendererType, uri));
        player.setSurface(getHolder().getSurface());
        player.setMetadataListener(new ExoMetadataForwarder(this));
        player.setEventListener(this);
        // Must be true before prepare() so the first state other than preparing is treated as
        // prepared.
        preparing = true;
        player.prepare();
    }

    @Override
    public void start() {
        // The old ticker is removed before posting, so only one runs: first on the next main-loop
        // pass, then every 1000 ms.
        if (player != null) {
            player.setPlayWhenReady(true);
            handler.removeCallbacksAndMessages(null);
            handler.post(new ExoProgressTicker(this));
        }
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
        // Losing the surface releases the player with no listener, so playing again needs a new
        // setVideoURI.
        release(null, null);
    }
}
