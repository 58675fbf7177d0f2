/*
 * WebChromeClient for a banner page that swallows console output and reacts to a finished load: it
 * shows the banner, tells its visibility listener, and schedules one refresh when a positive
 * refresh rate is set.
 */
package com.LorraVio.LorraVioSDK;

import android.os.Handler;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BannerChromeClient extends WebChromeClient {

	final BannerResponseHandler responseHandler;
	/** One client serves one page load: its refresh is scheduled once, however often 100 is reported. */
	private boolean refreshScheduled = false;
	BannerChromeClient (BannerResponseHandler responseHandler) {
		super();
		this.responseHandler = responseHandler;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		// Returning true marks every console message as handled, so none reaches the default
		// console log.
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);
		if (progress == 100) {
			if (responseHandler.loader.banner.getVisibility() != View.VISIBLE) {
				responseHandler.loader.banner.setVisibility(View.VISIBLE);

			}
			responseHandler.loader.banner.notifyVisibility(true);
			if (responseHandler.loader.banner.refreshRate > 0 && !refreshScheduled) {
				refreshScheduled = true;
				// refreshRate is in seconds: a rate of 30 posts the refresh task 30000 ms later on
				// the calling thread's looper.
				new Handler().postDelayed(new BannerRefreshTask(this),
						responseHandler.loader.banner.refreshRate * 1000);
			}
		}
	}
}
