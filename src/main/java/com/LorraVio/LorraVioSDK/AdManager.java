/*
 * Lazily created singleton holding the ad web view that the loader preloads and the interstitial
 * screen takes over; the context argument is unused.
 */
package com.LorraVio.LorraVioSDK;

import android.content.Context;
import android.webkit.WebView;

public class AdManager {

	AdInfo ad = new AdInfo();
	protected WebView webView = null;
	protected boolean preloaded = false;

	private static AdManager instance = null;

	public static AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager(context);
		}

		return instance;
	}

	AdManager(Context context) {

	}
}
