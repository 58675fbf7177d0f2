/*
 * Delayed Runnable that re-requests the banner, reached through the chrome client's response
 * handler and loader, once the refresh interval ends.
 */
package com.LorraVio.LorraVioSDK;

class BannerRefreshTask implements Runnable {

		final BannerChromeClient chromeClient;

		BannerRefreshTask(BannerChromeClient chromeClient) {
			this.chromeClient = chromeClient;
		}

		@Override
		public void run() {
			chromeClient.responseHandler.loader.banner.requestBanner();
		}
	}
