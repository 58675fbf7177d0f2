/*
 * Requests a banner's ad on resume if a refresh came due while paused, clearing pendingShow first
 * so it is asked for only once.
 */
package com.LorraVio.LorraVioSDK;

class BannerLifecycleListener implements LifecycleCallback {

	final BannerView banner;

	BannerLifecycleListener(BannerView banner) {
		this.banner = banner;
	}

	@Override
	public void onResumed() {
		if (banner.pendingShow) {
			banner.pendingShow = false;
			banner.requestBanner();
		}
	}

	@Override
	public void onPaused() {
	}
}
