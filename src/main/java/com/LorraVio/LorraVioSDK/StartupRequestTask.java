/*
 * Runnable that sends the startup request to the startup endpoint. It posts device name, api key,
 * user id, package name, an optional device token, OS API level, app version, SDK version "2.0"
 * and the default locale's language, and the reply goes to the callback. When ServerClient has no
 * context, it logs and stops.
 */
package com.LorraVio.LorraVioSDK;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

class StartupRequestTask implements Runnable {

	private final ResponseCallback callback;
	private final String appVersion;
	private final String userId;
	private final String deviceToken;

	StartupRequestTask(String userId, String deviceToken, String appVersion, ResponseCallback callback) {
		this.userId = userId;
		this.deviceToken = deviceToken;
		this.appVersion = appVersion;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Checked first because package_name needs the context; without one, nothing is sent and
		// the callback is never called.
		if (ServerClient.context == null) {
			Log.e("adnet-sdk: ServerCom", "Context passed to getInstance is null. Use getApplicationContext().");
			return;
		}
		// execute the request
		List<BasicNameValuePair> parms = new ArrayList<BasicNameValuePair>();
		parms.add(new BasicNameValuePair("device_type", DeviceInfo.getDeviceName()));
		parms.add(new BasicNameValuePair("api_key", AdSdk.apiKey));
		parms.add(new BasicNameValuePair("uid", userId));
		if (ServerClient.context != null) {
			parms.add(new BasicNameValuePair("package_name", ServerClient.context.getPackageName()));
		}
		// A null or empty token leaves the device_token field out entirely rather than sending it
		// empty.
		if (deviceToken != null && deviceToken.length() > 0) {
			parms.add(new BasicNameValuePair("device_token", deviceToken));
		}
		String osVersion = DeviceInfo.getSdkVersion();
		parms.add(new BasicNameValuePair("os_version", osVersion));
		parms.add(new BasicNameValuePair("app_version", appVersion));
		parms.add(new BasicNameValuePair("sdk_version", "2.0"));

		String language = Locale.getDefault().getLanguage();
		parms.add(new BasicNameValuePair("device_language", language));
		String url = AdSdk.serverUrl + "/startup";
		ServerClient.postRequest(url, parms, callback);
	}
}
