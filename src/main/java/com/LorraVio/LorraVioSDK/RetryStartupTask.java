/*
 * Runnable that executes ServerClient's current request once more.
 */
package com.LorraVio.LorraVioSDK;

class RetryStartupTask implements Runnable {

	@Override
	public void run() {
		ServerClient.executeRequest(ServerClient.current);
	}

}
