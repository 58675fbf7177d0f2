/*
 * Load listener that replays a banner request with its saved activity, refresh flag and ad type
 * once loading succeeds; on failure the request is dropped.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;

class LoadAdCallback implements LoadCallback {
	final AdSdk sdk;
	private final Activity activity;
	private final boolean forceRefresh;
	private final int adType;

	LoadAdCallback(AdSdk sdk, Activity a, boolean refresh, int ad_type) {
		this.sdk = sdk;
		this.activity = a;
		this.forceRefresh = refresh;
		this.adType = ad_type;
	}

	@Override
	public void onSuccess() {
		sdk.showBannerAnimated(activity, forceRefresh, adType);
	}

	@Override
	public void onFailure() {
	}
}
