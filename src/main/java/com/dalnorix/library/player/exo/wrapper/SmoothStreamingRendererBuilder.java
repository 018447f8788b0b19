/*
 * Builds the video, audio and text renderers for a Smooth Streaming presentation once its manifest
 * arrives, and hands them to the ExoPlayerWrapper. startLoading asks the ManifestFetcher for one
 * load, and the result comes back through onSingleManifest or onSingleManifestError. All three
 * tracks share one load control, one bandwidth meter and the same manifest fetcher. A DRM session
 * manager is created only when the manifest declares protection. cancel sets a flag that makes
 * later manifest callbacks return without telling the player anything.
 */
package com.dalnorix.library.player.exo.wrapper;

import android.content.Context;
import android.os.Handler;

import com.dalnorix.library.player.exo.DefaultLoadControl;
import com.dalnorix.library.player.exo.MediaCodecAudioTrackRenderer;
import com.dalnorix.library.player.exo.MediaCodecVideoTrackRenderer;
import com.dalnorix.library.player.exo.TrackRenderer;
import com.dalnorix.library.player.exo.audio.AudioCapabilities;
import com.dalnorix.library.player.exo.chunk.AdaptiveEvaluator;
import com.dalnorix.library.player.exo.chunk.ChunkSampleSource;
import com.dalnorix.library.player.exo.drm.MediaDrmCallback;
import com.dalnorix.library.player.exo.drm.StreamingDrmSessionManager;
import com.dalnorix.library.player.exo.drm.UnsupportedDrmException;
import com.dalnorix.library.player.exo.smoothstreaming.DefaultSmoothStreamingTrackSelector;
import com.dalnorix.library.player.exo.smoothstreaming.SmoothStreamingChunkSource;
import com.dalnorix.library.player.exo.smoothstreaming.SmoothStreamingManifest;
import com.dalnorix.library.player.exo.smoothstreaming.SmoothStreamingManifestParser;
import com.dalnorix.library.player.exo.text.TextTrackRenderer;
import com.dalnorix.library.player.exo.upstream.DefaultAllocator;
import com.dalnorix.library.player.exo.upstream.DefaultBandwidthMeter;
import com.dalnorix.library.player.exo.upstream.DefaultHttpDataSource;
import com.dalnorix.library.player.exo.upstream.DefaultUriDataSource;
import com.dalnorix.library.player.exo.util.ManifestCallback;
import com.dalnorix.library.player.exo.util.ManifestFetcher;
import com.dalnorix.library.player.exo.util.Util;

import java.io.IOException;

final class SmoothStreamingRendererBuilder implements ManifestCallback {

	private final Context context;
	private final String userAgent;
	private final MediaDrmCallback drmCallback;
	private final ExoPlayerWrapper player;
	private final ManifestFetcher manifestFetcher;

	/**
	 * Only ever goes from false to true; once set, both manifest callbacks return without calling
	 * the player.
	 */
	private boolean canceled;

	public SmoothStreamingRendererBuilder(Context context, String userAgent, String url, MediaDrmCallback drmCallback,
			ExoPlayerWrapper player) {
		this.context = context;
		this.userAgent = userAgent;
		this.drmCallback = drmCallback;
		this.player = player;
		SmoothStreamingManifestParser parser = new SmoothStreamingManifestParser();
		// The manifest is read through a plain HTTP source, separate from the bandwidth-metered
		// data sources each track gets later.
		manifestFetcher = new ManifestFetcher(url, new DefaultHttpDataSource(userAgent, null), parser);
	}

	public void startLoading() {
		// The player's main looper is passed for this load, and this object receives the success
		// or error callback.
		manifestFetcher.singleLoad(player.getMainHandler().getLooper(), this);
	}

	/**
	 * Ends in exactly one player call: onRenderersError if DRM setup fails, otherwise onRenderers;
	 * after cancel it makes neither.
	 */
	public void buildRenderers(SmoothStreamingManifest manifest) {
		if (canceled) {
			return;
		}

		Handler mainHandler = player.getMainHandler();
		// The sample sources below size their buffers in multiples of this same 65536: 200, 54 and
		// 2 units give 13,107,200, 3,538,944 and 131,072 bytes.
		DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(65536));
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mainHandler, player);

		// Stays null when the manifest has no protection element, and that null is what both media
		// renderers receive.
		StreamingDrmSessionManager drmSessionManager = null;
		if (manifest.protectionElement != null) {
			// MediaDrm needs API 18, so on older devices protected content is reported as an error
			// and no renderers are built.
			if (Util.SDK_INT < 18) {
				player.onRenderersError(new UnsupportedDrmException(1));
				return;
			}
			try {
				// DRM sessions run on the playback looper, while their events go to the main
				// handler with the player as listener.
				drmSessionManager = new StreamingDrmSessionManager(manifest.protectionElement.uuid,
						player.getPlaybackLooper(), drmCallback, null,
						player.getMainHandler(), player);
			} catch (UnsupportedDrmException e) {
				player.onRenderersError(e);
				return;
			}
		}

		DefaultUriDataSource videoDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
		// Only the video source gets an AdaptiveEvaluator fed by the bandwidth meter; the audio
		// and text sources pass null there.
		SmoothStreamingChunkSource videoChunkSource = new SmoothStreamingChunkSource(manifestFetcher,
				new DefaultSmoothStreamingTrackSelector(context, 1),
				videoDataSource, new AdaptiveEvaluator(bandwidthMeter),
				30000);
		ChunkSampleSource videoSampleSource = new ChunkSampleSource(
				videoChunkSource, loadControl, 200 * 65536,
				mainHandler, player, 0);
		MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, videoSampleSource,
				1, 5000, drmSessionManager, true,
				mainHandler, player, 50);

		DefaultUriDataSource audioDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);

		SmoothStreamingChunkSource audioChunkSource = new SmoothStreamingChunkSource(manifestFetcher,
				new DefaultSmoothStreamingTrackSelector(context, 0),
				audioDataSource, null, 30000);
		ChunkSampleSource audioSampleSource = new ChunkSampleSource(
				audioChunkSource, loadControl, 54 * 65536,
				mainHandler, player, 1);
		MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(audioSampleSource,
				drmSessionManager, true, mainHandler, player, AudioCapabilities.getCapabilities(context));

		DefaultUriDataSource textDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);

		SmoothStreamingChunkSource textChunkSource = new SmoothStreamingChunkSource(manifestFetcher,
				new DefaultSmoothStreamingTrackSelector(context, 2),
				textDataSource, null, 30000);
		ChunkSampleSource textSampleSource = new ChunkSampleSource(
				textChunkSource, loadControl, 2 * 65536,
				mainHandler, player, 2);
		TextTrackRenderer textRenderer = new TextTrackRenderer(textSampleSource, player,
				mainHandler.getLooper());

		// Slots are filled by fixed index, 0 video, 1 audio and 2 text, and the fourth slot is
		// left null.
		TrackRenderer[] renderers = new TrackRenderer[4];
		renderers[0] = videoRenderer;
		renderers[1] = audioRenderer;
		renderers[2] = textRenderer;
		// The same bandwidth meter that all three data sources report to is handed over with the
		// renderers.
		player.onRenderers(renderers, bandwidthMeter);
	}

	@Override
	public void onSingleManifestError(IOException e) {
		// A canceled build stays silent on failure, just as it does on success.
		if (canceled) {
			return;
		}

		player.onRenderersError(e);
	}

	@Override
	public void onSingleManifest(Object manifest) {
		// The cast depends on the fetcher having been built with the Smooth Streaming parser; the
		// cancel check happens inside buildRenderers.
		buildRenderers((SmoothStreamingManifest) manifest);
	}

	public void cancel() {
		// Does not stop the manifest fetch itself; it only keeps the result from reaching the
		// player.
		canceled = true;
	}

}
