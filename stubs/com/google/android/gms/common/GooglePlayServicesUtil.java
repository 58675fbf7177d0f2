/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: the stand-in GCM
 * client (GoogleCloudMessaging) is always present, so services answer SUCCESS
 * and no error is one a user could recover from.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// This is always SUCCESS, unlike Play services, which checks the device.
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}
}
