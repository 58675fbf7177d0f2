/*
 * Deferred action that keeps the arguments of a banner request and replays them to
 * showBannerAnimated when it is executed.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;

class LoadAdAction implements SdkAction {
	final AdSdk sdk;
	private final Activity activity;
	private final boolean forceRefresh;
	private final int adType;

	LoadAdAction(AdSdk sdk, Activity a, boolean refresh, int ad_type) {
		this.sdk = sdk;
		this.activity = a;
		this.forceRefresh = refresh;
		this.adType = ad_type;
	}

	@Override
	public void execute() {
		sdk.showBannerAnimated(activity, forceRefresh, adType);
	}
}
