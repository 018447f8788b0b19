package com.dalnorix.library.player.exo.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.dalnorix.library.player.exo.MediaCodecAudioTrackRenderer;
import com.dalnorix.library.player.exo.MediaCodecVideoTrackRenderer;
import com.dalnorix.library.player.exo.PlayerCore;
import com.dalnorix.library.player.exo.TrackRenderer;
import com.dalnorix.library.player.exo.chunk.ChunkSampleSource;
import com.dalnorix.library.player.exo.drm.StreamingDrmSessionManager;
import com.dalnorix.library.player.exo.text.TextRenderer;
import com.dalnorix.library.player.exo.upstream.DefaultBandwidthMeter;

/**
 * One engine player for one source. prepare() has the source wrapper build the renderers, which
 * then go to the engine. State changes, errors and the video size reach the one
 * ExoPlayerEventListener on the main thread. Renderer index 0 is video, 1 audio, 2 text.
 */
public class ExoPlayerWrapper implements PlayerCore.Listener, MediaCodecVideoTrackRenderer.EventListener,
		MediaCodecAudioTrackRenderer.EventListener, ChunkSampleSource.EventListener,
		DefaultBandwidthMeter.EventListener, StreamingDrmSessionManager.EventListener, TextRenderer {
	private final ExoSourceWrapper sourceWrapper;
	private final PlayerCore player;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ExoPlayerEventListener eventListener;
	private MetadataListener metadataListener;
	private Surface surface;
	private TrackRenderer videoRenderer;

	public ExoPlayerWrapper(ExoSourceWrapper sourceWrapper) {
		this.sourceWrapper = sourceWrapper;
		player = new PlayerCore();
		player.addListener(this);
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	public Looper getPlaybackLooper() {
		return player.getPlaybackLooper();
	}

	public void setEventListener(ExoPlayerEventListener listener) {
		eventListener = listener;
	}

	/**
	 * Detaches listener if it is the current one; events already under way are then dropped too.
	 */
	public void clearEventListener(ExoPlayerEventListener listener) {
		if (eventListener == listener) {
			eventListener = null;
		}
	}

	/**
	 * Kept for streams that carry timed metadata; the sources built here carry none.
	 */
	public void setMetadataListener(MetadataListener listener) {
		metadataListener = listener;
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		pushSurface();
	}

	private void pushSurface() {
		if (videoRenderer instanceof MediaCodecVideoTrackRenderer) {
			((MediaCodecVideoTrackRenderer) videoRenderer).setSurface(surface);
		}
	}

	public void prepare() {
		sourceWrapper.buildRenderers(this);
	}

	/**
	 * From the source wrapper: the renderers are ready, so the engine prepares them.
	 */
	void onRenderers(TrackRenderer[] renderers, DefaultBandwidthMeter bandwidthMeter) {
		videoRenderer = renderers[0];
		pushSurface();
		player.prepare(renderers);
	}

	/**
	 * From the source wrapper: the renderers could not be built (the manifest could not be fetched
	 * or read, or DRM is unsupported). Reported as a player error.
	 */
	void onRenderersError(final Exception e) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onPlayerError(e);
			}
		});
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		player.setPlayWhenReady(playWhenReady);
	}

	public void seekTo(long positionMs) {
		player.seekTo(positionMs);
	}

	/**
	 * True while asked to play and not idle, preparing or ended.
	 */
	public boolean isPlaying() {
		int state = player.getPlaybackState();
		return player.getPlayWhenReady()
				&& (state == PlayerCore.STATE_BUFFERING || state == PlayerCore.STATE_READY);
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	/**
	 * -1 while unknown, as for a live stream.
	 */
	public long getDuration() {
		return player.getDuration();
	}

	public int getBufferedPercentage() {
		return player.getBufferedPercentage();
	}

	/**
	 * May run off the main thread. Stops a build under way and frees the engine.
	 */
	public void release() {
		sourceWrapper.cancel();
		player.release();
		surface = null;
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		if (eventListener != null) {
			eventListener.onPlayerStateChanged(playWhenReady, playbackState);
		}
	}

	@Override
	public void onPlayerError(Exception e) {
		if (eventListener != null) {
			eventListener.onPlayerError(e);
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		if (eventListener != null) {
			eventListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
		}
	}
}
