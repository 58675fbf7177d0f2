/*
 * Starts the category bar's settle-and-snap polling whenever a finger lifts; CategoryIdleChecker
 * does the polling itself.
 */
package com.LorraVio.PixelMe2;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * After a finger lift, polls every 100 ms until the category scroll position stops changing.
 */
class CategoryScrollListener implements View.OnTouchListener
{
	final NewAvatarActivity activity;

	CategoryScrollListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		if (e.getAction() == MotionEvent.ACTION_UP)
		{
			// handler, lastScrollX and idleChecker are shared with ItemScrollListener and
			// overwritten here.
			activity.handler = new Handler();
			// Seeds the first comparison, so a bar that is already still snaps on the first poll.
			activity.lastScrollX = activity.categoryScroller.getScrollX();
			activity.idleChecker = new CategoryIdleChecker(this);
			activity.handler.postDelayed(activity.idleChecker, 100);
		}
		// Returning false lets the scroll view handle the touch itself, so dragging and flinging
		// still work.
		return false;
	}
}
