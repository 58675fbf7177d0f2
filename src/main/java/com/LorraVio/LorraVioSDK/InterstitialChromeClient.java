/*
 * WebChromeClient for the interstitial page whose only behaviour is to mark every console message
 * as handled, so none is logged.
 */
package com.LorraVio.LorraVioSDK;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class InterstitialChromeClient extends WebChromeClient {

	final Interstitial interstitial;
	InterstitialChromeClient (Interstitial interstitial) {
		super();
		this.interstitial = interstitial;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		return true;
	}
}
