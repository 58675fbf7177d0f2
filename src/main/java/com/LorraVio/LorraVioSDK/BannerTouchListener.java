/*
 * Touch listener that opens the ad's target when a finger lifts. The target goes through
 * AdInfo.buildRedirectUrl with the stored session id and the banner's ad id, and a failure to
 * build or launch the intent is logged rather than thrown.
 */
package com.LorraVio.LorraVioSDK;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener {

	final BannerView banner;

	private final String url;

	BannerTouchListener(BannerView banner, String url) {
		this.banner = banner;
		this.url = url;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			try {
				if (url != null && url.length() > 0) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AdInfo.buildRedirectUrl(url,
							banner.prefs.getString("session_id", ""), banner.adId)));
					banner.activity.startActivity(i);
				}
			} catch (Exception e) {
				Log.e("adnet-sdk", "showBanner: Cannot open the ad's target: " + e.getMessage());
			}
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Consuming move events stops the WebView from handling them, so the page does not
			// scroll; every other event returns false and reaches the page.
			return true;
		}

		return false;
	}

}
