/*
 * Posted by AdSdk.showBannerAnimated to show the prepared banner popup over the activity's content
 * view, retrying through showBannerAnimated whenever showing throws.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;
import android.view.View;

class BannerShowRunnable implements Runnable {

	private final AdSdk owner;
	private final Activity activity;
	private final int gravity;
	private final boolean animated;

	BannerShowRunnable(AdSdk owner, Activity activity, int gravity, boolean animated) {
		this.owner = owner;
		this.activity = activity;
		this.gravity = gravity;
		this.animated = animated;
	}

	@Override
	public void run() {
		if (owner.bannerRetries > 0) {
			try {
				View rootView = activity.findViewById(android.R.id.content);
				if (activity != null) {
					owner.bannerWindow.showAtLocation(rootView, gravity, 0, 0);
					owner.bannerShowing = true;
					owner.bannerRetries = 10;
				}
			} catch (Exception e) {
				// Each failure spends one retry and rebuilds the popup; once the count reaches
				// zero, the next run only restores it to 10 and gives up.
				owner.bannerRetries--;
				if (activity != null) {
					owner.showBannerAnimated(activity, animated, gravity);
				}
			}
		} else {
			owner.bannerRetries = 10;
		}
	}
}
