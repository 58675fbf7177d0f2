/*
 * Runs GcmRegistrar.register for the configured sender id on the background thread that init
 * starts.
 */
package com.LorraVio.LorraVioSDK;

import com.LorraVio.LorraVioSDK.gcm.GcmRegistrar;

class GcmRegisterRunnable implements Runnable {
	private final AdSdk owner;

	GcmRegisterRunnable(AdSdk owner) {
		this.owner = owner;
	}

	public void run() {
		new GcmRegistrar(this.owner.context, AdSdk.gcmSenderId).register();
	}
}
