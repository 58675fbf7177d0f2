/*
 * Gets a GCM registration id for one sender and keeps it in the app's default shared preferences
 * under gcm_registration_id, where getRegistrationId reads it back. register must have succeeded
 * once before the stored id means anything. A failed attempt only logs, and any earlier id stays
 * in place.
 */
package com.LorraVio.LorraVioSDK.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmRegistrar {

	private final Context context;
	private final String senderId;
	private final SharedPreferences prefs;

	public GcmRegistrar(Context context, String senderId) {
		this.context = context;
		this.senderId = senderId;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * @return the stored registration id, empty when not registered
	 */
	public String getRegistrationId() {
		return prefs.getString("gcm_registration_id", "");
	}

	/**
	 * Asks GCM for a registration id and stores it.
	 */
	public void register() {
		try {
			// This is a blocking network call, so callers keep register off the main thread.
			String registrationId = GoogleCloudMessaging.getInstance(context).register(senderId);
			prefs.edit().putString("gcm_registration_id", registrationId).commit();
		} catch (IOException e) {
			Log.e("kestrel-sdk", "GCM registration failed: " + e.getMessage());
		}
	}
}
