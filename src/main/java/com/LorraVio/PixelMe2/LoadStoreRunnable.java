/*
 * Runs the store activity's loadItemPrices when executed by a thread or handler.
 */
package com.LorraVio.PixelMe2;

class LoadStoreRunnable implements Runnable {
	final StoreActivity activity;
	
	LoadStoreRunnable(StoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.loadItemPrices();
	}
}
