/*
 * Deferred action that shows an interstitial in the stored activity when it is executed.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;

class LoadActivityAction implements SdkAction {
	final AdSdk sdk;
	private final Activity activity;

	LoadActivityAction(AdSdk sdk, Activity a) {
		this.sdk = sdk;
		this.activity = a;
	}

	@Override
	public void execute() {
		sdk.showInterstitial(activity);
	}
}
