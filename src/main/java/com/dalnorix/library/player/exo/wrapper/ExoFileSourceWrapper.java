package com.dalnorix.library.player.exo.wrapper;

import android.content.Context;
import android.net.Uri;

/**
 * A source given by its URL text; its renderers come straight from the URI, as for
 * ExoDefaultSourceWrapper.
 */
public class ExoFileSourceWrapper extends ExoDefaultSourceWrapper {

	public ExoFileSourceWrapper(Context context, String userAgent, String url) {
		super(context, userAgent, Uri.parse(url));
	}
}
