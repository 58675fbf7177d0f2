/*
 * Repeats the consume call once with the same purchase token. Its result is ignored, so no further
 * retry follows, and remote errors are only printed.
 */
package com.LorraVio.PixelMe2;

import android.os.RemoteException;

class RetryPurchaseRunnable implements Runnable {
	final PurchaseCheckRunnable task;
	
	RetryPurchaseRunnable(PurchaseCheckRunnable task) {
		this.task = task;
	}
	
	@Override
		    public void run() {
		try {
			task.activity.billingService.consumePurchase(3,
					task.activity.getPackageName(), (String) task.activity.purchaseData
					.get("purchaseToken"));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
