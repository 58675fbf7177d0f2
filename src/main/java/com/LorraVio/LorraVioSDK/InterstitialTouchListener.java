/*
 * Touch listener for the interstitial. When a finger lifts and a target url exists, it opens the
 * target externally through AdInfo.buildRedirectUrl with the stored session id and ad id, and
 * silently ignores launch failures. Move events are consumed so the page does not scroll.
 */
package com.LorraVio.LorraVioSDK;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

class InterstitialTouchListener implements View.OnTouchListener {

	final Interstitial interstitial;
	InterstitialTouchListener(Interstitial interstitial) {
		this.interstitial = interstitial;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			try {
				if (interstitial.targetUrl != null && interstitial.targetUrl.length() > 0) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AdInfo.buildRedirectUrl(
							interstitial.targetUrl, interstitial.prefs.getString("session_id", ""),
							interstitial.adId)));
					interstitial.startActivity(i);
				}
			} catch (Exception e) {

			}
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}

		return false;
	}

}
