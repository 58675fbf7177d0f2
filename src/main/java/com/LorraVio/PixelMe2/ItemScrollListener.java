/*
 * On every finger lift, starts polling the item bar's scroll position; ItemIdleChecker does the
 * checking and snapping.
 */
package com.LorraVio.PixelMe2;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Re-centers the item bar once its scrolling has stopped
 */
class ItemScrollListener implements View.OnTouchListener
{
	final NewAvatarActivity activity;

	ItemScrollListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		// When an ACTION_UP is detected, a touch slide has ended, therefore
		// recenter the current item in the item bar
		if (e.getAction() == MotionEvent.ACTION_UP)
		{
			// Shares handler, lastScrollX and idleChecker with CategoryScrollListener,
			// overwriting its pending state.
			activity.handler = new Handler();
			// Seeds the first comparison, so a bar already at rest snaps on the first poll 100 ms
			// later.
			activity.lastScrollX = activity.itemScroller.getScrollX();
			activity.idleChecker = new ItemIdleChecker(this);
			activity.handler.postDelayed(activity.idleChecker, 100);
		}
		// Not consuming the event leaves scrolling and flinging to the scroll view.
		return false;
	}
}
