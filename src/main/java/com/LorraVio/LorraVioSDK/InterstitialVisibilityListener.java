/*
 * LoadCallback that, on success, loads the interstitial's ad by its adId and does nothing on
 * failure.
 */
package com.LorraVio.LorraVioSDK;

class InterstitialVisibilityListener implements LoadCallback {

	final Interstitial interstitial;
	InterstitialVisibilityListener(Interstitial interstitial) {
		this.interstitial = interstitial;
	}

	@Override
	public void onSuccess() {
		interstitial.loadAd(interstitial.adId);
	}

	@Override
	public void onFailure() {
	}
}
