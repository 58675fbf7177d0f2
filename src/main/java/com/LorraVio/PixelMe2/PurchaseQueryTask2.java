/*
 * Asks the billing service for owned in-app products and syncs the feature locks to the result.
 * Each known product id unlocks its feature when owned and locks it otherwise, so every successful
 * run rewrites all of these flags. It reads owner.billingService, which must already be bound.
 */
package com.LorraVio.PixelMe2;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseQueryTask2 implements Runnable {
	final MainActivity owner;

	PurchaseQueryTask2(MainActivity mainActivity) {
		owner = mainActivity;
	}

	@Override
	public void run() {
		try {
			Bundle localBundle = owner.billingService.getPurchases(3, owner.getPackageName(), "inapp", (String) null);
			// Any non-zero response code leaves every stored feature flag unchanged.
			if (localBundle.getInt("RESPONSE_CODE") == 0) {
				ArrayList<String> localArrayList1 = localBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				// Purchase data entries line up by index with the product ids; that is how the
				// token for pm06 is found below.
				ArrayList<String> localArrayList2 = localBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				if (localArrayList1.contains("pm1")) {
					this.owner.preferences.unlockFeature("Whole");
				}
				else {
					this.owner.preferences.lockFeature("Whole");					
				}
				if (localArrayList1.contains("pm2")) {
					this.owner.preferences.unlockFeature("NES");
				}
				else {
					this.owner.preferences.lockFeature("NES");					
				}
				if (localArrayList1.contains("pm3")) {
					this.owner.preferences.unlockFeature("Costume");
				}
				else {
					this.owner.preferences.lockFeature("Costume");					
				}
				if (localArrayList1.contains("pm4")) {
					this.owner.preferences.unlockFeature("Christmas");
				}
				else {
					this.owner.preferences.lockFeature("Christmas");					
				}
				if (localArrayList1.contains("pm5")) {
					this.owner.preferences.unlockFeature("Here");
				}
				else {
					this.owner.preferences.lockFeature("Here");					
				}
				if (localArrayList1.contains("pm8")) {
					this.owner.preferences.unlockFeature("Celebritizeme");
				}
				else {
					this.owner.preferences.lockFeature("Celebritizeme");					
				}
				// pm06 is consumed only while Pixelme is not unlocked. The feature is then locked
				// even if the token could not be parsed and consumption was skipped.
				if ((localArrayList1.contains("pm06")) && (!owner.preferences.isFeatureUnlocked("Pixelme"))){
					try {
						owner.billingService.consumePurchase(3, owner.getPackageName(), new JSONObject(localArrayList2.get(localArrayList1.indexOf("pm06"))).getString("purchaseToken"));

					} catch (JSONException localJSONException) {
						;
					}
					this.owner.preferences.lockFeature("Pixelme");		
			} 
			}
		} catch (RemoteException localRemoteException) {
			// A remote failure is only logged, and flags already written earlier in this run stay
			// as written.
			localRemoteException.printStackTrace();
		}
	}
}
