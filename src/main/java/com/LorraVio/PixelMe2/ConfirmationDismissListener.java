/*
 * Hooks a store screen's confirmation dialog so that closing it can restart the screen's item
 * auto-cycling. The flag it reads is static and shared by the whole process.
 */
package com.LorraVio.PixelMe2;

import android.content.DialogInterface;

class ConfirmationDismissListener implements DialogInterface.OnDismissListener {
	
	final StoreItemActivity activity;
	
	ConfirmationDismissListener(StoreItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Auto-cycling restarts only when the confirmation dialog left the static confirmed flag
		// true.
		if(StoreItemActivity.confirmed) {
			activity.startAutoCycle();
		}
	}
}
