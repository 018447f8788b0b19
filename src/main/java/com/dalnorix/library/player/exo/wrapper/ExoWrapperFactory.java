package com.dalnorix.library.player.exo.wrapper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Process-wide setup for the players, and the user agent their HTTP requests carry.
 */
public final class ExoWrapperFactory {

	/**
	 * Installs a cookie store for HTTP requests, unless one is set already, so that the manifest
	 * and key requests of one stream share their session cookies. Safe to call again.
	 */
	public static void initialize() {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
		}
	}

	/**
	 * For example "com.evvovia.trafficjam/1.0 (Linux;Android 15)"; "?" stands for an unknown
	 * version.
	 */
	public static String getUserAgent(Context context) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "?";
		}
		return context.getPackageName() + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
	}
}
