/*
 * Sends DRM key and provisioning requests as HTTP POSTs through Util.executePost; key requests go
 * to the request's own URL, or to a proxy URL built from the video id when it has none.
 */
package com.dalnorix.library.player.exo.wrapper;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.text.TextUtils;

import com.dalnorix.library.player.exo.drm.MediaDrmCallback;
import com.dalnorix.library.player.exo.util.Util;

import java.io.IOException;
import java.util.UUID;

/**
 * A simple proxy based DRM callback.
 */
@TargetApi(18)
public class ProxyDrmCallback implements MediaDrmCallback {

	private final String url;

	public ProxyDrmCallback(String videoId) {
		url = "http://wv-staging-proxy.appspot.com/proxy" + "?provider=YouTube&video_id=" + videoId;
	}

	@Override
	public byte[] getKeyResponse(UUID uuid, MediaDrm.KeyRequest request) throws IOException {
		String url = request.getDefaultUrl();
		// TextUtils.isEmpty is true for both null and "", so either case falls back to the URL
		// built in the constructor.
		if (TextUtils.isEmpty(url)) url = this.url;
		return Util.executePost(url, request.getData(), null);
	}

	@Override
	public byte[] getProvisionResponse(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException {
		// The signed request bytes become text in the platform default charset and go into the
		// query string, so the POST is sent with no body.
		String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
		return Util.executePost(url, null, null);
	}

}
