/*
 * Listener told whether an asynchronous load succeeded or failed.
 */
package com.LorraVio.LorraVioSDK;

public interface LoadCallback {
	void onSuccess();

	void onFailure();
}
