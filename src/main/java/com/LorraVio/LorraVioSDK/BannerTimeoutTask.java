/*
 * Runnable posted after a banner request times out; when it runs, it asks the same banner to
 * request an ad again.
 */
package com.LorraVio.LorraVioSDK;

class BannerTimeoutTask implements Runnable {

		final BannerResponseHandler responseHandler;

		BannerTimeoutTask(BannerResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
		}

		@Override
		public void run() {
			responseHandler.loader.banner.requestBanner();
		}
	}
