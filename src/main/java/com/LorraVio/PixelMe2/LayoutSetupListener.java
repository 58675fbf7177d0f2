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
		// Removed at once so this one-time setup is not repeated by the layout passes it triggers.
		activity.categoryBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		activity.alignCategories();

		// Both tint panes are secondBarSelect's X plus 5 px wide; the right one mirrors the left
		// by aligning to the parent's right edge.
		activity.tintLeft.setLayoutParams(new RelativeLayout.LayoutParams((int) activity.secondBarSelect.getX() + 5, activity.itemsLayout.getHeight()));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) activity.secondBarSelect.getX() + 5, activity.itemsLayout.getHeight());
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		activity.tintRight.setLayoutParams(params);

		activity.tintLeft.setVisibility(View.VISIBLE);
		activity.tintRight.setVisibility(View.VISIBLE);

		activity.buildColorBars();

		// PartTouchListener reads viewLocation to map raw touch Y onto this bar.
		activity.colorBarAll.getLocationOnScreen(activity.viewLocation);

		Display display = activity.getWindowManager().getDefaultDisplay();

		activity.colorPreview.measure(display.getWidth(), display.getHeight());
		activity.currentColorBar().measure(display.getWidth(), display.getHeight());

		//Position the preview bar right next to the selected color bar
		activity.colorPreview.setX(activity.viewLocation[0] - activity.colorPreview.getMeasuredWidth());

		activity.updateColorBarVisibility();
		
		activity.finishLayoutSetup();
	}
}
