/*
 * Runnable, run on its own thread, that requests a banner ad and routes the reply to a new
 * BannerResponseHandler.
 */
package com.LorraVio.LorraVioSDK;

class BannerLoadTask implements Runnable {

	final BannerView banner;

	BannerLoadTask(BannerView banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		ServerClient.requestAsync("banner", new BannerResponseHandler(this));
	}
}
