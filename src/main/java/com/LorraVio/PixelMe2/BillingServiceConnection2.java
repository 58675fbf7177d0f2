/*
 * Connects MainActivity to the billing service: on connect, the binder is wrapped as the billing
 * interface and stored on the activity before background work starts, so that work can use it. On
 * disconnect, the reference is cleared.
 */
package com.LorraVio.PixelMe2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BillingServiceConnection2 implements ServiceConnection {
	final MainActivity owner;

	BillingServiceConnection2(MainActivity mainActivity) {
		owner = mainActivity;
	}

	@Override
	public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
		owner.billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(paramIBinder);
	     owner.startBackgroundWork();
	}

	@Override
	public void onServiceDisconnected(ComponentName paramComponentName) {
		owner.billingService = null;
	}
}
