/*
 * Resume and pause hooks; BannerLifecycleListener acts only on onResumed and ignores the pause.
 */
package com.LorraVio.LorraVioSDK;

public interface LifecycleCallback {
	void onResumed();

	void onPaused();
}
