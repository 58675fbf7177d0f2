/*
 * The three outcomes of a server request: a timeout, an error with body and message, or success
 * with parsed JSON.
 */
package com.LorraVio.LorraVioSDK;

import org.json.JSONObject;

public interface ResponseCallback {

	public void onTimeout();

	public void onError(String responseBody, String statusMsg);

	public void onSuccess(String responseBody, JSONObject responseJson);
}
