/*
 * Asks the activity's billing service for the app's owned in-app items. It copies the response
 * code into activity.purchaseData, and for the "pm06" item also its signature, purchase token and
 * order id, then posts PurchaseQueryCallback to the given handler. The callback is posted even
 * when the query fails, so sendPurchaseEmail runs with only "response" or no entries added.
 */
package com.LorraVio.PixelMe2;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseQueryTask implements Runnable {
	
	final StoreItemActivity activity;
	private final Handler handler;
	
	PurchaseQueryTask(StoreItemActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			// Arguments follow getPurchases(apiVersion, packageName, type, continuationToken):
			// version 3, only "inapp" items, and a null token for the first page.
			Bundle ownedItems = activity.billingService.getPurchases(3, activity.getPackageName(), "inapp", (String) null);
			
			int response = ownedItems.getInt("RESPONSE_CODE");
			
			activity.purchaseData.put("response", String.valueOf(response));
			
			// Only code 0 (success) leads to reading the lists; any other code is stored and
			// nothing more.
			if(response == 0) {
				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"); 
				ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String>  signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
				
				int index = ownedSkus.indexOf("pm06");
				if(index != -1) {
					String product = null;
					String token = null;
					String orderId;
					
					// The lists are parallel, so the SKU's index selects the matching purchase
					// JSON and signature.
					if(purchaseDataList.size() > 0) {
						product = purchaseDataList.get(index);						
					}
					
					String signature = null;
					if(signatureList != null) {
						signature = signatureList.get(index);
					}
					
					if(signature != null) {
						activity.purchaseData.put("signature", signature);
					}
					
					
					try {
						JSONObject json = new JSONObject(product);
						token = json.getString("purchaseToken");
						orderId = json.getString("orderId");
						
						if(token != null) {
							activity.purchaseData.put("purchaseToken", token);
						}
						if(orderId != null) {
							activity.purchaseData.put("orderId", orderId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		handler.post(new PurchaseQueryCallback(this));
	}
}
