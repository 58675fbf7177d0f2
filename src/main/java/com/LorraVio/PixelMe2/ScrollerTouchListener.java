package com.LorraVio.PixelMe2;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Re-centers the item bar once its scrolling has stopped
 */
class ScrollerTouchListener implements View.OnTouchListener
{
	final NewAvatarActivity activity;

	ScrollerTouchListener(NewAvatarActivity activity)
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
			// Shares handler, pendingCount and pendingUpdate with ScrollIdleTouchListener,
			// overwriting its pending state.
			activity.handler = new Handler();
			activity.pendingCount = activity.scroller2.getScrollX();
			activity.pendingDrawable = new ScrollerIdleChecker(this);
			activity.handler.postDelayed(activity.pendingDrawable, 100);
		}
		return false;
	}
}
