/*
 * Background registration started by AdSdk.init. When GCM is usable it waits for a push
 * registration id, then sends the device id, that id and the version code to the server, with an
 * InitCallback carrying the caller's LoadCallback.
 */
package com.LorraVio.LorraVioSDK;

import android.util.Log;

class RegistrationRunnable implements Runnable {

	private final LoadCallback listener;
	final AdSdk owner;

	RegistrationRunnable(AdSdk owner, LoadCallback loadCallback) {
		this.owner = owner;
		this.listener = loadCallback;
	}

	public void run() {
		Log.d("kestrel-sdk", "init: Registering in Kestrel servers");
		String gcmRegistrationId = null;
		if (this.owner.hasGcmLibrary() &&
				AdSdk.gcmSenderId != null &&
				AdSdk.gcmSenderId.length() != 0) {
			gcmRegistrationId = this.owner.getGcmRegistrationId();
			Log.d("kestrel-sdk", "init: getGCMRegistrationID() = " + gcmRegistrationId);
			int i = 0;
			// Polls every 2 s: after the first read come at most three retries, about 6 s in all,
			// and registration then goes on with an empty or null id. An interrupt does not count
			// as a retry.
			while (gcmRegistrationId == null || gcmRegistrationId.length() == 0) {
				if (i > 2) {
					Log.w("kestrel-sdk", "init: GCM device token was not assigned");
					break;
				}
				try {
					Thread.sleep(2000);
					gcmRegistrationId = this.owner.getGcmRegistrationId();
					i++;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}

		String version = String.valueOf(DeviceInfo.getAppVersionCode(this.owner.context));
		String androidId = DeviceInfo.getAndroidId(this.owner.context);
		// send the registration parameters to the server
		ServerClient.sendWithParams(androidId, gcmRegistrationId, version, new InitCallback(this, this.listener));

	}

}
