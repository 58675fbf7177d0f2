/*
 * Deferred unit of work that the SDK runs by calling execute.
 */
package com.LorraVio.LorraVioSDK;

/*
 * An action that the SDK runs on request.
 */
public interface SdkAction {
	public void execute();
}
