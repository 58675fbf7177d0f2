/*
 * Intercepts every navigation in the interstitial page. With no target url, the link opens
 * externally through a redirect url carrying session id and ad id. Otherwise it is dropped for the
 * touch listener, and the WebView itself never navigates.
 */
package com.LorraVio.LorraVioSDK;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InterstitialWebViewClient extends WebViewClient {

	final Interstitial interstitial;

	InterstitialWebViewClient(Interstitial interstitial) {
		super();
		this.interstitial = interstitial;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (interstitial.targetUrl == null
				|| (interstitial.targetUrl != null && interstitial.targetUrl.length() < 1)) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AdInfo.buildRedirectUrl(url,
					interstitial.prefs.getString("session_id", ""), interstitial.adId)));
			interstitial.startActivity(i);
		}
		return true;
	}
}
