/*
 * When the banner popup closes, marks no banner as showing and drops the window reference.
 */
package com.LorraVio.LorraVioSDK;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final AdSdk sdk;

	PopupDismissListener(AdSdk sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onDismiss() {
		sdk.bannerShowing = false;
		sdk.bannerWindow = null;
	}
}
