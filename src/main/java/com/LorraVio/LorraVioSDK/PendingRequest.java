/*
 * Plain holder that keeps a POST request, its callback and its raw parameter list together.
 */
package com.LorraVio.LorraVioSDK;

import java.util.List;

import org.apache.http.client.methods.HttpPost;

class PendingRequest {
	HttpPost	request;
	ResponseCallback	callback;
	List params;

	PendingRequest(HttpPost request, ResponseCallback callback, List params) {
		this.request = request;
		this.callback = callback;
		this.params = params;
	}
}
