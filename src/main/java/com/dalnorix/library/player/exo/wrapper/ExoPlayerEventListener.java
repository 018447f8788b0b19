package com.dalnorix.library.player.exo.wrapper;

/**
 * The one listener of an ExoPlayerWrapper; called on the main thread. States: 1 idle,
 * 2 preparing, 3 buffering, 4 ready, 5 ended.
 */
public interface ExoPlayerEventListener {
	void onPlayerStateChanged(boolean playWhenReady, int playbackState);

	void onPlayerError(Exception e);

	void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
