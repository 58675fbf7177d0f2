package com.LorraVio.LorraVioSDK;

/**
 * Runnable posted to the owner's handler to tell an init listener that startup failed; a null
 * listener is skipped.
 */
class FailureNotifier implements Runnable {
	final InitCallback owner;
	private final LoadCallback listener;

	FailureNotifier(InitCallback owner, LoadCallback cb) {
		this.owner = owner;
		this.listener = cb;
	}

	@Override
	public void run() {
		if (listener != null)
			listener.onFailure();
	}
}
