/*
 * Scales the About screen's two images up after the layout has been measured, on displays wider
 * than 480 px. It runs once: the first global layout pass removes the listener, then reads each
 * image's measured size, multiplies it by one shared factor and swaps in new layout params that
 * keep the boy image at the left edge and the girl image at the right, both centred vertically.
 */
package com.LorraVio.PixelMe2;

import android.view.Display;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

class AboutLayoutListener implements OnGlobalLayoutListener
{
	final AboutActivity activity;

	AboutLayoutListener(AboutActivity activity)
	{
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout()
	{
		// Removing itself first matters because setting new layout params triggers another layout
		// pass, which would otherwise scale the images again on every pass.
		activity.girlImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		Display display = activity.getWindowManager().getDefaultDisplay();
		// Displays 480 px wide or narrower keep the sizes from the XML layout.
		if (display.getWidth() > 480)
		{
			int diff = display.getWidth() - 480;
			// Width 720 gives diff 240 and scale 1.2; screens up to 680 px (scale 1.0) keep their
			// sizes, so no screen shrinks the images.
			double scale = Math.max(1.0, (double) (diff * 1.2) / 240.0);

			// The new params replace the inflated ones, so the alignment rules have to be added
			// again; the scaled sizes are truncated to whole pixels.
			LayoutParams params = new LayoutParams((int) (activity.boyImage.getWidth() * scale), (int) (activity.boyImage.getHeight() * scale));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			activity.boyImage.setLayoutParams(params);

			params = new LayoutParams((int) (activity.girlImage.getWidth() * scale), (int) (activity.girlImage.getHeight() * scale));
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			activity.girlImage.setLayoutParams(params);
		}
	}
}
