/*
 * Handles the server reply for a banner request. On success it parses the "ad" object into an
 * AdInfo and stores the refresh rate and ad id on the banner. When a url is present, it then gives
 * the WebView a fresh web-view client and chrome client and loads the page. A timeout hides the
 * banner and retries after a minute, while an error only hides it.
 */
package com.LorraVio.LorraVioSDK;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;

import org.json.JSONObject;

class BannerResponseHandler implements ResponseCallback {

	final BannerLoadTask loader;

	BannerResponseHandler(BannerLoadTask loader) {
		this.loader = loader;
	}

	@Override
	public void onTimeout() {
		Log.e("adnet-sdk", "showBanner: Getting banner ad timed out");
		// BannerTimeoutTask calls requestBanner 60000 ms later, which starts a new load, or only
		// sets pendingShow while not resumed.
		new Handler().postDelayed(new BannerTimeoutTask(this), 60000);
		loader.banner.setVisibility(View.GONE);
	}

	@Override
	public void onError(String responseBody, String statusMsg) {
		Log.e("adnet-sdk", "showBanner: Error in getting banner ad. Message: " + statusMsg);
		loader.banner.setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(String responseBody, JSONObject json) {
		AdInfo info = new AdInfo();
		try {
			JSONObject jsonAd = json.getJSONObject("ad");
			// getJSONObject throws rather than returning null when "ad" is missing or not an
			// object, so that case is logged by the catch below.
			if (jsonAd != null && jsonAd.length() != 0) {
				info.id = (DeviceInfo.optInt(jsonAd, "id"));
				info.url = (DeviceInfo.optString(jsonAd, "url"));
				info.refreshRate = (DeviceInfo.optInt(jsonAd, "refresh_rate"));
				info.targetUrl = DeviceInfo.optString(jsonAd, "target_url");
				info.terms = DeviceInfo.optString(jsonAd, "terms");

				// Stored on the banner so the chrome client can schedule refreshes and click
				// redirects can carry the ad id. optInt leaves a missing key at -1.
				loader.banner.refreshRate = info.refreshRate;
				loader.banner.adId = info.id;
                Log.i("adnet-sdk",
                        "showBanner: Banner ad fetched");
			} else {
				Log.i("adnet-sdk", "showBanner: No banner ad is available");
			}
		} catch (Exception jsonException) {
			Log.e("adnet-sdk",
					"showBanner: Improper banner ad or no banner ads are available");
		}
		// Covers an empty ad object and a parse failure alike: when no url was read, nothing is
		// loaded and the banner keeps its state.
		if (info.url != null && info.url.length() > 0) {

			this.loader.banner.setWebViewClient(new BannerWebViewClient(this, info));

			this.loader.banner.setWebChromeClient(new BannerChromeClient(this));

			this.loader.banner.getSettings().setJavaScriptEnabled(true);

			this.loader.banner.setFocusableInTouchMode(true);

			this.loader.banner.getSettings().setPluginsEnabled(true);
			this.loader.banner.getSettings().setPluginState(WebSettings.PluginState.ON);
			this.loader.banner.getSettings().setLoadWithOverviewMode(true);
			this.loader.banner.getSettings().setUseWideViewPort(true);

			this.loader.banner.getSettings().setSupportZoom(false);

			this.loader.banner.setScrollbarFadingEnabled(true);
			this.loader.banner.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

			// Reports the banner as not visible until the chrome client sees this page reach 100
			// percent.
			this.loader.banner.notifyVisibility(false);

			this.loader.banner.loadUrl(info.url);

			this.loader.banner.setTouchUrl(info.targetUrl, info.terms);

		}
	}
}
