package com.LorraVio.PixelMe2;

class BillingSetupRunnable implements Runnable {
	final MainActivity owner;

	BillingSetupRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	@Override
	public void run() {
		owner.preferences.createDefaultAvatars();
	}
}
