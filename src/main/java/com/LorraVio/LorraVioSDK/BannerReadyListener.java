/*
 * SdkAction that, when executed, asks its banner to request an ad.
 */
package com.LorraVio.LorraVioSDK;

class BannerReadyListener implements SdkAction {

	final BannerView banner;

	BannerReadyListener(BannerView banner) {
		this.banner = banner;
	}

	@Override
	public void execute() {
		banner.requestBanner();
	}
}
