/*
 * Chrome client for the preloading web view. It swallows console messages and, once the page is
 * fully loaded, launches the interstitial screen unless one is already showing.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdWebChromeClient extends WebChromeClient {
	final InterstitialAdCallback adCallback;
	private final Activity activity;
	private final Intent intent;

	AdWebChromeClient(InterstitialAdCallback a, Activity act, Intent i) {
		this.adCallback = a;
		this.activity = act;
		this.intent = i;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Progress 100 means the page has finished loading, so the activity starts with the
		// preloaded view ready; a failed start is logged, not thrown.
		if (newProgress == 100) {
			if (!adCallback.loader.sdk.adShowing) {
				try {
					activity.startActivity(intent);
				} catch (Exception ex) {
					Log.e("adnet-sdk", "showInterstitialAd: Cannot start interstitial activity.");
				}
			}
		}
	}
}
