/*
 * Runnable that reports success by calling the stored callback's onSuccess when run, so the report
 * happens wherever the runnable is executed; a null callback does nothing.
 */
package com.LorraVio.LorraVioSDK;

class SuccessNotifier implements Runnable {
	final InitCallback owner;
	private final LoadCallback listener;

	SuccessNotifier(InitCallback owner, LoadCallback cb) {
		this.owner = owner;
		this.listener = cb;
	}

	@Override
	public void run() {
		if (listener != null)
			listener.onSuccess();
	}
}
