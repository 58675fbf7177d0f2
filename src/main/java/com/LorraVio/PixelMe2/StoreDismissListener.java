package com.LorraVio.PixelMe2;

import android.content.DialogInterface;

class StoreDismissListener implements DialogInterface.OnDismissListener {
	final StoreItemActivity activity;
	
	StoreDismissListener(StoreItemActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// With buyAvatarChosen set, closing the dialog starts a "Pixelme" purchase.
		if (NewAvatarActivity.buyAvatarChosen) {
			activity.purchaseItem("Pixelme");
		}
	}
}
