package com.dalnorix.library.player.exo.wrapper;

import android.annotation.TargetApi;
import android.media.MediaDrm;

import com.dalnorix.library.player.exo.drm.MediaDrmCallback;
import com.dalnorix.library.player.exo.util.Util;

import java.io.IOException;
import java.util.UUID;

/**
 * A DRM callback that posts each request to the license URL the request itself carries.
 */
@TargetApi(18)
public class DefaultDrmCallback implements MediaDrmCallback {

	@Override
	public byte[] getKeyResponse(UUID uuid, MediaDrm.KeyRequest request) throws IOException {
		return Util.executePost(request.getDefaultUrl(), request.getData(), null);
	}

	@Override
	public byte[] getProvisionResponse(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException {
		// As in ProxyDrmCallback: the provisioning data goes into the URL as text, with no body.
		String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
		return Util.executePost(url, null, null);
	}
}
