package com.LorraVio.PixelMe2;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * After a finger lift, polls every 100 ms until the category scroll position stops changing.
 */
class ScrollIdleTouchListener implements View.OnTouchListener
{
	final NewAvatarActivity activity;

	ScrollIdleTouchListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		if (e.getAction() == MotionEvent.ACTION_UP)
		{
			// handler, pendingCount and pendingUpdate are shared with ScrollerTouchListener and
			// overwritten here.
			activity.handler = new Handler();
			activity.pendingCount = activity.scroller.getScrollX();
			activity.pendingDrawable = new ScrollIdleChecker(this);
			activity.handler.postDelayed(activity.pendingDrawable, 100);
		}
		return false;
	}
}
