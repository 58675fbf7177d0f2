/*
 * Callback told when a banner's ad becomes visible, or is reported not visible before a page
 * loads.
 */
package com.LorraVio.LorraVioSDK;

public interface VisibilityListener {

	void onVisibilityChanged(boolean visible);

}
