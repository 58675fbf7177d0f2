/*
 * Runnable posted to the main handler that parses a server answer and passes its data object to
 * the callback.
 */
package com.LorraVio.LorraVioSDK;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseRunnable implements Runnable {
	private final ResponseCallback callback;
	private final String json;

	ResponseRunnable(ResponseCallback callback, String response) {
		this.callback = callback;
		this.json = response;
	}

	@Override
	public void run() {
		JSONObject parts;
		if (callback != null) {
			try {
				parts = new JSONObject(json);
				this.callback.onSuccess(this.json, parts.getJSONObject("data"));
			} catch (JSONException e) {
				// Unparsable text or a missing data key still reaches onSuccess, with null data.
				callback.onSuccess(json, (JSONObject) null);
			}
		}
	}
}
