/*
 * Dismisses the item screen's loading dialog and shows the price, leaving the text unchanged when
 * the price is null or "N/A".
 */
package com.LorraVio.PixelMe2;

class PriceUpdateRunnable implements Runnable {
	final PriceLoader task;

	PriceUpdateRunnable(PriceLoader task) { this.task = task; }
	
	@Override
	public void run() {
		task.activity.loadingDialog.dismiss();
		if (task.activity.price != null && !task.activity.price.equals("N/A"))
			task.activity.priceText.setText(task.activity.price);
	}
}
