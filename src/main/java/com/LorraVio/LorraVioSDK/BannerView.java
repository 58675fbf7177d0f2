/*
 * WebView that shows a banner ad. Construction hides it, queues a BannerReadyListener with AdSdk
 * so the first request runs when that action executes, and registers for lifecycle callbacks.
 * requestBanner starts a BannerLoadTask thread, or only sets pendingShow while ResumeCounter
 * reports not resumed. The response handler later fills in refreshRate and adId and loads the
 * page.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

class BannerView extends WebView {

	/**
	 * Both stay -1 until an ad reply sets them, and a refresh rate of zero or less schedules no
	 * refresh.
	 */
	int refreshRate = -1;
	int adId = -1;
	private boolean paused = false;
	boolean pendingShow = false;
	public VisibilityListener visibilityListener = null;
	Activity activity;
	SharedPreferences prefs;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size comes from the "size" preference written as width x height: "320x50" measures
		// the view at 320 by 50 pixels, whatever the parent's specs are.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		String size = pref.getString("size", "");
		String[] dim = size.split("x");
		setMeasuredDimension(Integer.valueOf(dim[0]), Integer.valueOf(dim[1]));
	}

	public BannerView(Activity activity) {
		super(activity);
		this.activity = activity;
		ServerClient.init(activity);
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		setTag("banner_ad");
		setVisibility(View.GONE);

		AdSdk.getInstance(activity).queueRequest(new BannerReadyListener(this));

		AdSdk.getInstance(activity).addLifecycleCallback(new BannerLifecycleListener(this));
	}

	final void setTouchUrl(final String targetUrl, String terms) {
		this.setOnTouchListener(new BannerTouchListener(this, targetUrl));
	}

	void notifyVisibility(boolean isVisible) {
		if (visibilityListener != null) {
			visibilityListener.onVisibilityChanged(isVisible);
		}
	}

	final void requestBanner() {
		if (!ResumeCounter.isResumed()) {
			pendingShow = true;
		} else {
			Thread t = new Thread(new BannerLoadTask(this));
			t.start();
		}
	}

	public void release() {
		this.destroy();
	}

	public void setVisibilityListener(final VisibilityListener listener) {
		visibilityListener = listener;
	}
}
