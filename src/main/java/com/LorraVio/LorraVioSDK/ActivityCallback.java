package com.LorraVio.LorraVioSDK;

import android.app.Activity;

class ActivityCallback implements LoadCallback {
	final LorraVioSdk sdk;
	private final Activity activity;

	ActivityCallback(LorraVioSdk sdk, Activity a) {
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
