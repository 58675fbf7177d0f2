/*
 * Finishes laying out the avatar screen once the category bar has been measured. It runs once,
 * removing itself first. It then aligns the categories, sizes the left and right side panels to
 * the selection marker's x plus 5 and the item row's height, builds the colour bar and records its
 * screen position, places the preview just left of that bar, shows the bar and starts the nag
 * animation.
 */
package com.LorraVio.PixelMe2;

import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.RelativeLayout;

class LayoutSetupListener implements OnGlobalLayoutListener
{
	final NewAvatarActivity activity;
	
	LayoutSetupListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout()
	{
		activity.categoryBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		activity.alignCategories();

		// Both panels get the same width and height; only the right one is pinned to the parent's
		// right edge.
		activity.left.setLayoutParams(new RelativeLayout.LayoutParams((int) activity.secondBarSelect.getX() + 5, activity.RItems.getHeight()));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) activity.secondBarSelect.getX() + 5, activity.RItems.getHeight());
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		activity.right.setLayoutParams(params);

		activity.left.setVisibility(View.VISIBLE);
		activity.right.setVisibility(View.VISIBLE);

		activity.createColorBar();

		// ColorTouchListener reads location to map raw touch Y onto this bar.
		activity.colorBar.getLocationOnScreen(activity.location);

		Display display = activity.getWindowManager().getDefaultDisplay();

		// Raw pixel sizes passed as measure specs carry no mode bits, which Android reads as
		// UNSPECIFIED, so the views report their natural size. getMeasuredWidth below depends on
		// this pass.
		activity.preview.measure(display.getWidth(), display.getHeight());
		activity.getActiveColorBar().measure(display.getWidth(), display.getHeight());

		//Position the preview bar right next to the selected color bar
		activity.preview.setX(activity.location[0] - activity.preview.getMeasuredWidth());

		activity.showColorBar();
		
		activity.animateNag();
	}
}
