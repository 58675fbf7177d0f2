package com.LorraVio.LorraVioSDK;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final LorraVioSdk sdk;

	PopupDismissListener(LorraVioSdk sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onDismiss() {
		sdk.bannerShowing = false;
		sdk.bannerWindow = null;
	}
}
