/*
 * Handles the end-session answer. Errors and timeouts are only logged, while success clears the
 * session id in memory and stores an empty one, so the next check starts a new session.
 */
package com.LorraVio.LorraVioSDK;

import android.util.Log;

import org.json.JSONObject;

class EndSessionCallback implements ResponseCallback {
	final AdSdk sdk;

	EndSessionCallback(AdSdk sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onTimeout() {
		Log.e("adnet-sdk", "endSession: Timed out");
	}

	@Override
	public void onError(String response, String error) {
		Log.e("adnet-sdk", "endSession: Failed: " + error);
	}

	@Override
	public void onSuccess(String response, JSONObject data) {
		Log.i("adnet-sdk", "endSession: Session ended");
		AdSdk.sessionId = null;
		sdk.prefs.edit().putString("session_id", "")
				.commit();
	}
}
