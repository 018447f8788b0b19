package com.dalnorix.library.player.exo.wrapper;

/**
 * Builds the renderers for one source and hands them (or the error) to the player through
 * onRenderers or onRenderersError.
 */
public interface ExoSourceWrapper {
	void buildRenderers(ExoPlayerWrapper player);

	/**
	 * Drops a build still under way; the player then hears nothing more from it.
	 */
	void cancel();
}
