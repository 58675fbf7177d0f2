/*
 * Runnable that reports a timeout to its callback and does nothing when the callback is null.
 */
package com.LorraVio.LorraVioSDK;

class CallbackNotifyTask implements Runnable {

	private final ResponseCallback callback;

	CallbackNotifyTask(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		if (callback != null) {
			callback.onTimeout();
		}
	}
}
