/*
 * Runnable that asks the server for an interstitial ad and routes the answer to
 * InterstitialAdCallback.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;

class InterstitialLoader implements Runnable {
	final AdSdk sdk;
	private final Activity activity;

	InterstitialLoader(AdSdk sdk, Activity a) {
		this.sdk = sdk;
		this.activity = a;
	}

	@Override
	public void run() {
		ServerClient.requestAsync("interstitial",
				new InterstitialAdCallback(this, activity));
	}
}
