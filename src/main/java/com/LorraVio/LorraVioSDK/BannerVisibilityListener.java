package com.LorraVio.LorraVioSDK;

class BannerVisibilityListener implements AdCallback {

	final BannerView banner;

	BannerVisibilityListener(BannerView banner) {
		this.banner = banner;
	}

	@Override
	public void onAdLoaded() {
		if (banner.pendingShow) {
			banner.pendingShow = false;
			banner.requestBanner();
		}
	}

	@Override
	public void onAdFailed() {
	}
}
