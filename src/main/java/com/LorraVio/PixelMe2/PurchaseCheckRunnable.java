/*
 * Consumes the activity's purchase through the billing service using its purchase token. On a
 * nonzero result it posts one RetryPurchaseRunnable to the handler after 5000 ms. Remote errors
 * are only printed.
 */
package com.LorraVio.PixelMe2;

import android.os.Handler;
import android.os.RemoteException;

class PurchaseCheckRunnable implements Runnable {
	private final Handler handler;
	final StoreItemActivity activity;
	
	PurchaseCheckRunnable(StoreItemActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		try {
			int errorCode = activity.billingService.consumePurchase(3,
					activity.getPackageName(), (String) activity.purchaseData
					.get("purchaseToken"));
			if (errorCode != 0) {
				handler.postDelayed(new RetryPurchaseRunnable(this), 5000);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
