/*
 * Static helpers that read device and app facts used as request parameters, and read JSON fields
 * with defaults instead of exceptions.
 */
package com.LorraVio.LorraVioSDK;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

	public static String getDeviceName() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		// This avoids repeating the maker: maker "acme" with model "X1" gives "Acme X1", and model
		// "acme X1" gives "Acme X1" too.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	public static String getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT + "";
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			// Only the first character is upper-cased and the rest is kept as it is, so "acme"
			// becomes "Acme".
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public static String optString(JSONObject json, String key) {
        String value = "";
        if (json == null)
            return "";
        else {
            try {
                value = json.getString(key);
                // A value whose text is "null" is returned empty, the same as a missing key.
                if (value.equals("null"))
                    value = "";
            } catch (JSONException e) {
                return value;
            }
        }
        return value;
    }

	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return pInfo.versionCode;

		} catch (Exception ex) {

		}
		// Any failure to look up the package yields version code 0.
		return 0;

	}
	public static int optInt(JSONObject json, String key) {
        // -1 is returned for null json, for a missing key, or for a value that cannot be read as a
        // number.
        int value = -1;
        if (json != null) {
            try {
                value = json.getInt(key);
            } catch (JSONException e) {
                return value;
            }
        }
        return value;
    }

}
