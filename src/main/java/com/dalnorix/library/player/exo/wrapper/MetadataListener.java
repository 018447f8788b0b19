package com.dalnorix.library.player.exo.wrapper;

import java.util.Map;

/**
 * Receives timed metadata found in a stream.
 */
public interface MetadataListener {
	void onMetadata(Map metadata);
}
