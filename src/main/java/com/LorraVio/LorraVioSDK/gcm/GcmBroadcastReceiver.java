/*
 * Receives push broadcasts, retargets each intent to GcmIntentService in this package, starts that
 * service with it and reports RESULT_OK.
 */
package com.LorraVio.LorraVioSDK.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GcmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Preferred explicit start.
		ComponentName comp = new ComponentName(context.getPackageName(),
				GcmIntentService.class.getName());

		// Start the intent service with the received message.
		context.startService((intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}
}
