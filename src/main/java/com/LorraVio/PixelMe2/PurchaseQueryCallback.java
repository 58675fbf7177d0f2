/*
 * Posted by PurchaseQueryTask when its query ends; calls the activity's sendPurchaseEmail.
 */
package com.LorraVio.PixelMe2;

class PurchaseQueryCallback implements Runnable {
	
	final PurchaseQueryTask task;
	
	PurchaseQueryCallback(PurchaseQueryTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.sendPurchaseEmail();
	}
}
