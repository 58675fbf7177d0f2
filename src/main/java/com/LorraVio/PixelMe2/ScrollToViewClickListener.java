package com.LorraVio.PixelMe2;

import android.view.View;

class ScrollToViewClickListener implements View.OnClickListener
{
	final NewAvatarActivity activity;

	ScrollToViewClickListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		//Find the inner state of the scrollbar
		int viewCenter = activity.categoryScroller.getScrollX() + activity.categoryScroller.getWidth() / 2;
		// Visible center 300 and button center 420 scroll the bar 120 px right, centering the
		// button.
		int barCenter = v.getLeft() + v.getWidth() / 2;

		//Swipe to the clicked button
		activity.categoryScroller.scrollBy(-viewCenter + barCenter, 0);

		//Re-position the category bar
		activity.alignCategory();

		//Refresh the parts bar when the category layout has been calculated
		activity._needsRedraw=true;
	}
}
