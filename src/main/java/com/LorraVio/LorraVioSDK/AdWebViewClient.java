/*
 * Web view client for the preloaded ad that turns every navigation inside the ad page into an
 * external view intent aimed at the redirect address.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
	final InterstitialAdCallback adCallback;
	private final AdInfo ad;
	private final Activity activity;

	AdWebViewClient(InterstitialAdCallback a, AdInfo ad, Activity act) {
		this.adCallback = a;
		this.ad = ad;
		this.activity = act;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdInfo
				.buildRedirectUrl(url, AdSdk.sessionId, ad.id)));
		activity.startActivity(intent);
		// Returning true keeps the web view itself from loading the clicked address.
		return true;

	}
}
