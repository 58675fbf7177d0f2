/*
 * Load callback for the ad SDK: on success it shows an interstitial and a banner on MainActivity,
 * and on failure it shows nothing.
 */
package com.LorraVio.PixelMe2;

class SdkCallback implements com.LorraVio.LorraVioSDK.LoadCallback {
	final MainActivity owner;

	SdkCallback(MainActivity mainActivity) {
		owner = mainActivity;
	}

	@Override
	public void onSuccess() {
		com.LorraVio.LorraVioSDK.AdSdk.getInstance(this.owner).showInterstitial(this.owner);
		com.LorraVio.LorraVioSDK.AdSdk.getInstance(this.owner).showBanner(this.owner, 81);
	}

	@Override
	public void onFailure() {
		;
	}
}
