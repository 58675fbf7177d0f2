/*
 * HTTP response handler that reads the whole body as text, logs it verbosely, and lets
 * ServerClient.parseStatus decide whether the callback hears of success or failure. The body is
 * returned either way, so the executing client still receives it.
 */
package com.LorraVio.LorraVioSDK;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

class ResponseParser implements ResponseHandler<String> {

	private final ResponseCallback callback;

	ResponseParser(ResponseCallback callback) {
		this.callback = callback;
	}

	public String parseResponse(HttpResponse response) throws IOException {
		String body = EntityUtils.toString(response.getEntity());
		Log.v("adnet-sdk: ServerCom", body);
		if (ServerClient.parseStatus(body)) {
			ServerClient.notifySuccess(callback, body);
		} else {
			ServerClient.notifyFailure(callback, body);
		}
		return body;
	}

	@Override
	public String handleResponse(HttpResponse response) throws IOException {
		return parseResponse(response);
	}
}
