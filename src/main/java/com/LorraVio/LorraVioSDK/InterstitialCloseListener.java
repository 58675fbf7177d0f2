/*
 * Click listener for the interstitial's close control; a click finishes the interstitial.
 */
package com.LorraVio.LorraVioSDK;

import android.view.View;

class InterstitialCloseListener implements View.OnClickListener {

	final Interstitial interstitial;
	InterstitialCloseListener(Interstitial interstitial) {
		this.interstitial = interstitial;
	}

	@Override
	public void onClick(View view) {
		interstitial.finish();
	}
}
