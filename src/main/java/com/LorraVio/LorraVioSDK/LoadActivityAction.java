package com.LorraVio.LorraVioSDK;

import android.app.Activity;

class LoadActivityAction implements SdkAction {
	final LorraVioSdk sdk;
	private final Activity activity;

	LoadActivityAction(LorraVioSdk sdk, Activity a) {
		this.sdk = sdk;
		this.activity = a;
	}

	@Override
	public void execute() {
		sdk.showInterstitial(activity);
	}
}
