package com.dalnorix.library.player.exo.wrapper;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.dalnorix.library.player.exo.ExtractorSampleSource;
import com.dalnorix.library.player.exo.MediaCodecAudioTrackRenderer;
import com.dalnorix.library.player.exo.MediaCodecVideoTrackRenderer;
import com.dalnorix.library.player.exo.TrackRenderer;
import com.dalnorix.library.player.exo.audio.AudioCapabilities;
import com.dalnorix.library.player.exo.upstream.DefaultAllocator;
import com.dalnorix.library.player.exo.upstream.DefaultBandwidthMeter;
import com.dalnorix.library.player.exo.upstream.DefaultUriDataSource;

/**
 * A media file or stream read straight from its URI: one sample source feeds a video and an audio
 * renderer, built at once.
 */
public class ExoDefaultSourceWrapper implements ExoSourceWrapper {
	private final Context context;
	private final String userAgent;
	private final Uri uri;

	public ExoDefaultSourceWrapper(Context context, String userAgent, Uri uri) {
		this.context = context;
		this.userAgent = userAgent;
		this.uri = uri;
	}

	@Override
	public void buildRenderers(ExoPlayerWrapper player) {
		Handler mainHandler = player.getMainHandler();
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mainHandler, player);
		DefaultUriDataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
		// 256 pieces of 65536 bytes: 16,777,216 bytes shared by both renderers.
		ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource,
				new DefaultAllocator(65536), 256 * 65536);
		MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, sampleSource,
				1, 5000, null, true, mainHandler, player, 50);
		MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
				null, true, mainHandler, player, AudioCapabilities.getCapabilities(context));

		TrackRenderer[] renderers = new TrackRenderer[4];
		renderers[0] = videoRenderer;
		renderers[1] = audioRenderer;
		player.onRenderers(renderers, bandwidthMeter);
	}

	@Override
	public void cancel() {
		// Built at once: nothing can still be under way.
	}
}
