package com.dalnorix.library.player.exo.wrapper;

import android.content.Context;

import com.dalnorix.library.player.exo.drm.MediaDrmCallback;

/**
 * A Smooth Streaming source: the manifest at url is fetched and the renderers are built by
 * SmoothStreamingRendererBuilder, with drmCallback for a protected stream.
 */
public class ExoDrmSourceWrapper implements ExoSourceWrapper {
	private final Context context;
	private final String userAgent;
	private final String url;
	private final MediaDrmCallback drmCallback;
	private SmoothStreamingRendererBuilder builder;

	public ExoDrmSourceWrapper(Context context, String userAgent, String url, MediaDrmCallback drmCallback) {
		this.context = context;
		this.userAgent = userAgent;
		this.url = url;
		this.drmCallback = drmCallback;
	}

	@Override
	public void buildRenderers(ExoPlayerWrapper player) {
		builder = new SmoothStreamingRendererBuilder(context, userAgent, url, drmCallback, player);
		builder.startLoading();
	}

	@Override
	public void cancel() {
		if (builder != null) {
			builder.cancel();
		}
	}
}
