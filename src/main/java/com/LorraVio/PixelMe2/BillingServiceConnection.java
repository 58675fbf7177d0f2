/*
 * Hands the bound in-app billing interface to the store item activity on connect and clears it on
 * disconnect, so readers of billingService must expect null afterward. On connect, a price still
 * equal to "N/A" triggers startLoadingItems.
 */
package com.LorraVio.PixelMe2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingServiceConnection implements ServiceConnection {		
	final StoreItemActivity activity;
	BillingServiceConnection(StoreItemActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onServiceConnected(ComponentName name, 
       IBinder service) {
		activity.billingService = IInAppBillingService.Stub.asInterface(service);
		if(activity.price.equals("N/A")) {
			activity.startLoadingItems();
		}
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    	activity.billingService = null;
    }
}
