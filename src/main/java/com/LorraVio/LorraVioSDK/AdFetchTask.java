/*
 * Runnable that asks the server for one specific interstitial ad: it posts the stored session id,
 * the type "interstitial" and the numeric id as text to the getAd endpoint, and
 * ServerClient.postRequest hands the outcome to the given callback.
 */
package com.LorraVio.LorraVioSDK;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class AdFetchTask implements Runnable {

	private final int adId;
	private final ResponseCallback callback;

	AdFetchTask(int adId, ResponseCallback callback) {
		this.adId = adId;
		this.callback = callback;
	}

	@Override
	public void run() {
		List<BasicNameValuePair> parms = new ArrayList<BasicNameValuePair>();
        parms.add(new BasicNameValuePair("session_id", ServerClient.prefs.getString("session_id", "")));
        parms.add(new BasicNameValuePair("type", "interstitial"));
        parms.add(new BasicNameValuePair("id", adId + ""));
        String url = AdSdk.serverUrl + "/getAd";
        ServerClient.postRequest(url, parms, callback);
	}
}
