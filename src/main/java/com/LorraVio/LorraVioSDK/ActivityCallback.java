/*
 * Load listener that shows an interstitial in its saved activity once loading succeeds; failure
 * does nothing.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;

class ActivityCallback implements LoadCallback {
	final AdSdk sdk;
	private final Activity activity;

	ActivityCallback(AdSdk sdk, Activity a) {
		this.sdk = sdk;
		this.activity = a;
	}

	@Override
	public void onSuccess() {
		sdk.showInterstitial(activity);
	}

	@Override
	public void onFailure() {
	}
}
