/*
 * Looks up the selected item's SKU details through the billing service. When the reply succeeds
 * and its productId matches, it stores the JSON "price" on the activity. It then posts a
 * PriceUpdateRunnable to loadHandler whether or not a price was found.
 */
package com.LorraVio.PixelMe2;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class PriceLoader implements Runnable {
	final StoreItemActivity activity;
	PriceLoader(StoreItemActivity activity) { this.activity = activity; }

	@Override
	public void run() {
		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(activity.skuForItem(activity.selectedId));
		Bundle skuPackage = new Bundle();
		skuPackage.putStringArrayList("ITEM_ID_LIST", skuList);
		Bundle details = null;
		try {
			// Arguments are billing API version 3, this package, and product type "inapp"; a
			// RemoteException leaves details null.
			details = activity.billingService.getSkuDetails(3, activity.getPackageName(), "inapp", skuPackage);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (details != null && details.getInt("RESPONSE_CODE") == 0) {
			ArrayList<String> detailList = details.getStringArrayList("DETAILS_LIST");
			String jsonSingle = (detailList.size() > 0) ? detailList.get(0) : null;
			String price = null;
			try {
				JSONObject productDetails = new JSONObject(jsonSingle);
				if (productDetails != null && productDetails.getString("productId").equals(activity.skuForItem(activity.selectedId))) {
					price = productDetails.getString("price");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Otherwise the activity keeps its previous price.
			if (price != null) {
				activity.price = price;
			}
		}
		activity.loadHandler.post(new PriceUpdateRunnable(this));
	}
}
