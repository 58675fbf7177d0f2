/*
 * Requests a token through RegistrationClient, then reads registration_id from the "default"
 * preferences. A non-empty id is sent to the server and logged; otherwise "empty" is logged.
 */
package com.LorraVio.PixelMe2;

import android.util.Log;

import com.LorraVio.PixelMe2.gcm.RegistrationClient;

class RegistrationTask implements Runnable {
	final LoadingActivity owner;

	RegistrationTask(LoadingActivity loadingActivity) {
		owner = loadingActivity;
	}

	@Override
	public void run() {
		RegistrationClient registrationClient = new RegistrationClient(owner.context);
		registrationClient.getToken();
		String registrationId = this.owner.preferences.getPrefString("default", "registration_id");
		if (!registrationId.isEmpty()) {
			registrationClient.sendToServer(registrationId);
			Log.v("Reg_ID", registrationId);
		}
		else
		{
		Log.v("Reg_ID", "empty");	
		}
	}
}
