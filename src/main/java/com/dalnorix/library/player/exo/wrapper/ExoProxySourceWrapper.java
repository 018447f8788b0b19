package com.dalnorix.library.player.exo.wrapper;

import android.content.Context;

import com.dalnorix.library.player.exo.drm.MediaDrmCallback;

/**
 * A Smooth Streaming source whose keys come through a proxy DRM callback (ProxyDrmCallback).
 */
public class ExoProxySourceWrapper extends ExoDrmSourceWrapper {

	public ExoProxySourceWrapper(Context context, String userAgent, String url, MediaDrmCallback drmCallback) {
		super(context, userAgent, url, drmCallback);
	}
}
