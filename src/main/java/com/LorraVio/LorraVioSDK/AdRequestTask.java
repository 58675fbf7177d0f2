/*
 * Runnable that asks the getAd endpoint for any ad of the given type, sending only the stored
 * session id and that type, with the reply passed to the callback through
 * ServerClient.postRequest.
 */
package com.LorraVio.LorraVioSDK;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class AdRequestTask implements Runnable {

	private final ResponseCallback callback;
	private final String type;

	AdRequestTask(String type, ResponseCallback callback) {
		this.type = type;
		this.callback = callback;
	}

	@Override
	public void run() {
		List<BasicNameValuePair> parms = new ArrayList<BasicNameValuePair>();
		parms.add(new BasicNameValuePair("session_id", ServerClient.prefs.getString("session_id", "")));
		parms.add(new BasicNameValuePair("type", type));
		String url = AdSdk.serverUrl + "/getAd";
		ServerClient.postRequest(url, parms, callback);
	}
}
