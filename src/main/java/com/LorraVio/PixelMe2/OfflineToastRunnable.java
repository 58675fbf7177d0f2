/*
 * Dismisses the store's loading dialog and, when its responseCode is not 0, shows a short toast
 * saying items are browsed offline.
 */
package com.LorraVio.PixelMe2;

import android.widget.Toast;

class OfflineToastRunnable implements Runnable {
	final StoreActivity activity;
	
	OfflineToastRunnable(StoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.loadingDialog.dismiss();
		if(activity.responseCode != 0) {
			Toast.makeText(activity.context, "Unable to connect. Browsing items offline", Toast.LENGTH_SHORT).show();
		}
	}
}
