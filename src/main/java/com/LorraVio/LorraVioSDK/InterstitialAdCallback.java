/*
 * Handles the server answer to an interstitial request. On success it reads the ad fields, stores
 * the ad on the SDK and preloads its page in a new web view held by AdManager. The chrome client
 * of that view then starts the Interstitial activity with the ad in its extras once the page
 * finishes loading. Every outcome clears the SDK worker.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

class InterstitialAdCallback implements ResponseCallback {
	final InterstitialLoader loader;
	private final Activity activity;

	InterstitialAdCallback(InterstitialLoader loader, Activity a) {
		this.loader = loader;
		this.activity = a;
	}

	@Override
	public void onTimeout() {
		loader.sdk.worker = null;
		Log.e("adnet-sdk", "showInterstitialAd: Getting interstitial ad timed out");
	}

	@Override
	public void onError(String response, String error) {
		loader.sdk.worker = null;
		Log.e("adnet-sdk",
				"showInterstitialAd: Error in getting interstitial ad. Message: "
						+ error);
	}

	@Override
	public void onSuccess(String response, JSONObject data) {

		// Read ad properties
		AdInfo ad = new AdInfo();
		try {
			// A missing ad key or null data throws here and lands in the catch, which leaves the
			// ad with no url, so nothing is shown.
			JSONObject adParams = data.getJSONObject("ad");
			if (adParams == null || adParams.length() == 0) {
				// No ad is available
				Log.i("adnet-sdk", "showInterstitialAd: No interstitial ad is available");
			} else {
				ad.id = DeviceInfo.optInt(adParams, "id");
				ad.url = DeviceInfo.optString(adParams, "url");
				ad.refreshRate = DeviceInfo
						.optInt(adParams, "refresh_rate");
				ad.targetUrl = DeviceInfo.optString(adParams, "target_url");
				ad.terms = DeviceInfo.optString(adParams, "terms");
				Log.i("adnet-sdk", "showInterstitialAd: " + ad.toString());
			}
		} catch (Exception ex) {
			Log.e("adnet-sdk",
					"showInterstitialAd: Improper interstitial ad or no interstitial ads are available");
		}

		try {
			// The url alone decides whether to show; a missing or empty url skips the preload
			// entirely.
			if (ad.url != null && ad.url.length() > 0) {
				loader.sdk.storage.ad = ad;
				final Intent intentView = new Intent(activity,
						Interstitial.class);
				// The nag flag tells Interstitial to read the fields from these extras and reuse
				// the preloaded view instead of fetching by id.
				intentView.putExtra(Interstitial.NAG_KEY, true);
				intentView.putExtra("id", ad.id);
				intentView.putExtra("url", ad.url);
				intentView.putExtra("target_url", ad.targetUrl);
				intentView.putExtra("terms", ad.terms);
				
				// Brings an existing Interstitial forward instead of stacking a second one.
				intentView.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				// Wait for base url to load before starting ad activity
				AdManager.getInstance(loader.sdk.context).webView = new WebView(
						activity);
				// The view is stored in AdManager before loading starts, so
				// Interstitial.initWebView picks up this same instance.
				WebView webView = AdManager.getInstance(loader.sdk.context).webView;
				webView.setWebViewClient(new AdWebViewClient(this, ad, activity));
				webView.setWebChromeClient(new AdWebChromeClient(this,
						activity, intentView));
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setFocusableInTouchMode(true);
				webView.getSettings().setPluginsEnabled(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setSupportZoom(false);
				// Only loading starts here; the activity is launched later from the chrome client,
				// not from this method.
				webView.loadUrl(ad.url);
			}
		} catch (Exception ex) {
			Log.e("adnet-sdk", "showInterstitialAd: Error showing ad.");
		}
		loader.sdk.worker = null;
	}
}
