/*
 * PopupWindow that holds one BannerView in a FrameLayout, with an optional bold "x" close label in
 * the bottom-left corner. The label starts invisible, and PopupVisibilityListener reveals it once
 * the banner reports itself visible. Clicking it dismisses the popup, and dismissal destroys the
 * banner.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

class BannerPopup extends PopupWindow {

	private BannerView banner;
	private boolean showClose = false;
	TextView closeButton;

	public BannerPopup(Activity activity, boolean showClose) {
		this.showClose = showClose;
		final View contentView = createLayout(activity);
		this.setContentView(contentView);
		// The banner field is only assigned inside createLayout, so the listener can only be
		// attached after the layout is built.
		banner.setVisibilityListener(new PopupVisibilityListener(this));
	}

	private View createLayout(Activity activity) {
		final FrameLayout frameLayout = new FrameLayout(activity);
		banner = new BannerView(activity);

		final FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		banner.setLayoutParams(bannerParams);
		frameLayout.addView(banner);
		if (showClose) {
			TextView text = new TextView(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
							| Gravity.LEFT);
			params.setMargins(0, 0, 0, 0);
			text.setLayoutParams(params);
			text.setText("x");
			text.setTypeface(null, Typeface.BOLD);
			text.setTextSize(13);
			text.setTextColor(Color.BLACK);
			text.setShadowLayer(1, 1, 1, Color.BLACK);
			text.setBackgroundResource(0);
			text.setClickable(true);
			text.setOnClickListener(new PopupCloseListener(this));
			// An invisible view takes no touches, so the popup cannot be closed before an ad has
			// been shown.
			text.setVisibility(View.INVISIBLE);
			text.setId(300);
			closeButton = text;
			frameLayout.addView(text);
		}

		return frameLayout;
	}

	@Override
	public void dismiss() {
		// The WebView is destroyed and the reference dropped before the window closes, so this
		// popup cannot show a banner again.
		banner.release();
		banner = null;
		super.dismiss();
	}

}
