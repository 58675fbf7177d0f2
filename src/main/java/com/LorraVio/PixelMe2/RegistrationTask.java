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
		RegistrationClient localRegistrationClient = new RegistrationClient(owner.context);
		localRegistrationClient.getToken();
		String str = this.owner.preferences.getPrefString("default", "registration_id");
		if (!str.isEmpty()) {
			localRegistrationClient.sendToServer(str);
			Log.v("Reg_ID", str);
		}
		else
		{
		Log.v("Reg_ID", "empty");	
		}
	}
}
