/*
 * Runnable that delivers a failed server reply to its callback, with the raw body and the JSON
 * "message" field as status text. A body that does not parse, or has no "message", yields an empty
 * status, and a null callback skips everything.
 */
package com.LorraVio.LorraVioSDK;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorResponseTask implements Runnable {

	private final ResponseCallback callback;
	private final String responseBody;

	ErrorResponseTask(ResponseCallback callback, String responseBody) {
		this.callback = callback;
		this.responseBody = responseBody;
	}

	@Override
	public void run() {
		if (callback != null) {
			try {
				JSONObject json = new JSONObject(responseBody);
				callback.onError(responseBody, json.getString("message"));
			} catch (JSONException e) {
				// Ignored, just notify of failure
				callback.onError(responseBody, "");
			}
		}
	}
}
