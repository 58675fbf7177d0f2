/*
 * Stand-in for the store app's in-app billing service (the binder behind
 * "com.android.vending.billing.InAppBillingService.BIND"): a small catalogue of the
 * app's seven products with prices, answered unpaid. Nothing is owned until a test
 * calls buy(productId), which plays the store's purchase screen and hands back its
 * result; purchases are signed with this instance's own RSA key and consumed by token.
 */
package com.LorraVio.stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingStandIn extends IInAppBillingService.Stub {

	public static final String BUY_ACTION = "com.LorraVio.stubs.BUY";

	static final int OK = 0, SERVICE_UNAVAILABLE = 2, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
			ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Map<String, String> catalogue = new LinkedHashMap<String, String>();
	// productId -> purchase data (JSON) and its signature
	private final Map<String, String> owned = new LinkedHashMap<String, String>();
	private final Map<String, String> signatures = new HashMap<String, String>();
	private final KeyPair keys;
	private boolean online = true;
	private int orders = 0;

	public BillingStandIn(Context context) {
		this.context = context;
		catalogue.put("pm1", "$4.99");
		catalogue.put("pm2", "$0.99");
		catalogue.put("pm3", "$0.99");
		catalogue.put("pm4", "$0.99");
		catalogue.put("pm5", "$0.99");
		catalogue.put("pm06", "$2.99");
		catalogue.put("pm8", "$1.99");
		try {
			keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The store app losing its connection: every call answers SERVICE_UNAVAILABLE. */
	public synchronized void setOnline(boolean online) {
		this.online = online;
	}

	private int check(int apiVersion, String type) {
		if (!online) {
			return SERVICE_UNAVAILABLE;
		}
		// Only the "inapp" type is answered here. The store's version 3 service also serves "subs"
		// (subscriptions), which this stub answers with BILLING_UNAVAILABLE.
		return (apiVersion >= 3 && "inapp".equals(type)) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = new Bundle();
		int code = check(apiVersion, type);
		answer.putInt("RESPONSE_CODE", code);
		if (code == OK) {
			ArrayList<String> details = new ArrayList<String>();
			ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
			for (String id : ids) {
				if (catalogue.containsKey(id)) {
					try {
						// Each detail carries only productId and price, while the store's JSON
						// also has fields such as type, title and description.
						details.add(new JSONObject().put("productId", id).put("price", catalogue.get(id)).toString());
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			answer.putStringArrayList("DETAILS_LIST", details);
		}
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		int code = check(apiVersion, type);
		if (code == OK && !catalogue.containsKey(sku)) {
			code = ITEM_UNAVAILABLE;
		} else if (code == OK && owned.containsKey(sku)) {
			code = ITEM_ALREADY_OWNED;
		}
		answer.putInt("RESPONSE_CODE", code);
		if (code == OK) {
			Intent purchaseScreen = new Intent(BUY_ACTION).putExtra("productId", sku);
			answer.putParcelable("BUY_INTENT",
					PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return answer;
	}

	/**
	 * The user pays on the store's purchase screen: marks productId owned and returns the
	 * result data that screen hands back to onActivityResult (RESPONSE_CODE, and on success
	 * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE).
	 */
	public synchronized Intent buy(String productId) {
		Intent result = new Intent();
		int code = !online ? SERVICE_UNAVAILABLE : !catalogue.containsKey(productId) ? ITEM_UNAVAILABLE
				: owned.containsKey(productId) ? ITEM_ALREADY_OWNED : OK;
		result.putExtra("RESPONSE_CODE", code);
		if (code == OK) {
			try {
				// The purchase data holds only orderId, productId and purchaseToken. The store's
				// also has packageName, purchaseTime, purchaseState and the developerPayload
				// passed to getBuyIntent, which this stub ignores.
				String data = new JSONObject().put("orderId", "order." + (++orders)).put("productId", productId)
						.put("purchaseToken", UUID.randomUUID().toString()).toString();
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(keys.getPrivate());
				signer.update(data.getBytes("UTF-8"));
				owned.put(productId, data);
				signatures.put(productId, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			result.putExtra("INAPP_PURCHASE_DATA", owned.get(productId));
			result.putExtra("INAPP_DATA_SIGNATURE", signatures.get(productId));
		}
		return result;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		int code = check(apiVersion, type);
		answer.putInt("RESPONSE_CODE", code);
		if (code == OK) {
			// continuationToken is ignored, and every owned item comes back in one answer with no
			// INAPP_CONTINUATION_TOKEN, whereas the store pages long lists.
			ArrayList<String> items = new ArrayList<String>(owned.keySet());
			ArrayList<String> data = new ArrayList<String>(), signed = new ArrayList<String>();
			for (String id : items) {
				data.add(owned.get(id));
				signed.add(signatures.get(id));
			}
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			answer.putStringArrayList("INAPP_DATA_SIGNATURE", signed);
		}
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		int code = check(apiVersion, "inapp");
		if (code != OK) {
			return code;
		}
		for (Map.Entry<String, String> purchase : owned.entrySet()) {
			try {
				if (new JSONObject(purchase.getValue()).getString("purchaseToken").equals(purchaseToken)) {
					owned.remove(purchase.getKey());
					signatures.remove(purchase.getKey());
					return OK;
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return ITEM_NOT_OWNED;
	}
}
