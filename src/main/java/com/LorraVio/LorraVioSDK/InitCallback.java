/*
 * Handles the answer to the session-start request. Every outcome clears the owner's worker and
 * posts a success or failure notifier to the owner's handler, so the listener runs there. The
 * initializing flag is reset last in every path.
 */
package com.LorraVio.LorraVioSDK;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class InitCallback implements ResponseCallback {
	private final LoadCallback listener;
	final RegistrationRunnable holder;

	InitCallback(RegistrationRunnable holder, LoadCallback cb) {
		this.holder = holder;
		this.listener = cb;
	}

	@Override
	public void onTimeout() {
		Log.e("adnet-sdk", "init: Timeout");
		holder.owner.worker = null;
		holder.owner.handler.post(new TimeoutNotifier(this, listener));
		holder.owner.initializing = false;
	}

	@Override
	public void onError(String response, String error) {
		Log.e("adnet-sdk", "init: Failed: " + error);
		holder.owner.worker = null;
		holder.owner.handler.post(new FailureNotifier(this, listener));
		holder.owner.initializing = false;
	}

	@Override
	public void onSuccess(String response, JSONObject data) {
		Log.i("adnet-sdk", "init: Success");

		try {
			// getString and getInt throw when a key is missing; a session id read before a missing
			// native_ad_freq is kept, and both failures are ignored.
			AdSdk.sessionId = data.getString("session_id");
			AdSdk.nativeAdFreq = data
					.getInt("native_ad_freq");
		} catch (JSONException ex) {
		}
		// An answer without a session id, with none kept before, is a failed start.
		if (AdSdk.sessionId == null) {
			onError(response, "No session_id");
			return;
		}

		// An empty session id is still saved, but it does not mark the app as registered.
		if (AdSdk.sessionId.length() > 0) {
			holder.owner.prefsEditor.putBoolean("is_registered",
					true);
		}

		// Save session for next time
		holder.owner.prefsEditor.putString("session_id",
				AdSdk.sessionId);
		holder.owner.prefsEditor.commit();
		holder.owner.worker = null;
		holder.owner.handler.post(new SuccessNotifier(this, listener));
		// Pending requests run only after the session has been committed, and before initializing
		// is cleared.
		holder.owner.runPendingRequests();
		holder.owner.initializing = false;
	}
}
