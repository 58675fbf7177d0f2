package com.LorraVio.LorraVioSDK;

import com.LorraVio.LorraVioSDK.gcm.GcmRegistrar;

class GcmRegisterRunnable implements Runnable {
	private final AdSdk owner;

	GcmRegisterRunnable(AdSdk owner) {
		this.owner = owner;
	}

	public void run() {
		GcmRegistrar gcmRegistrar = null;
		gcmRegistrar = new GcmRegistrar(this.owner.context, AdSdk.gcmSenderId);
		gcmRegistrar.register();
	}
}
