/*
 * Intercepts every navigation inside the banner page. When the ad has no target url, the clicked
 * link is opened externally through the redirect url carrying session id and ad id; otherwise it
 * is dropped and the touch listener opens the target. Returning true means the WebView never
 * follows a link itself.
 */
package com.LorraVio.LorraVioSDK;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BannerWebViewClient extends WebViewClient {

	final BannerResponseHandler responseHandler;

	private final AdInfo ad;

	BannerWebViewClient(BannerResponseHandler responseHandler, AdInfo ad) {
		super();
		this.responseHandler = responseHandler;
		this.ad = ad;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (ad.targetUrl == null || (ad.targetUrl != null && ad.targetUrl.length() < 1)) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AdInfo.buildRedirectUrl(url,
					responseHandler.loader.banner.prefs.getString("session_id", ""),
					responseHandler.loader.banner.adId)));
			responseHandler.loader.banner.activity.startActivity(i);
		}
		return true;
	}
}
