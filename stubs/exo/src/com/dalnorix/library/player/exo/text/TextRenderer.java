// Plain stand-in of the media engine's text output (com.dalnorix.library.player.exo.text), written
// for this app from its callers.
package com.dalnorix.library.player.exo.text;

/**
 * Receives subtitle cues; the stand-in decodes none, so it has nothing to send.
 */
public interface TextRenderer {
}
