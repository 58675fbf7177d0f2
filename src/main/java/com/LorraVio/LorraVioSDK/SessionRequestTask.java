/*
 * Runnable that posts the stored session id to the session endpoint and passes the reply to the
 * callback through ServerClient.postRequest. An unset session id is sent as an empty string.
 */
package com.LorraVio.LorraVioSDK;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class SessionRequestTask implements Runnable {

	private final ResponseCallback callback;

	SessionRequestTask(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		List<BasicNameValuePair> parms = new ArrayList<BasicNameValuePair>();
		parms.add(new BasicNameValuePair("session_id", ServerClient.prefs.getString("session_id", "")));

		String url = AdSdk.serverUrl + "/session";
		ServerClient.postRequest(url, parms, callback);
	}
}
