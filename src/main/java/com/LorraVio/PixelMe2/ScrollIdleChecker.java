package com.LorraVio.PixelMe2;

class ScrollIdleChecker implements Runnable
{
	final ScrollIdleTouchListener owner;

	ScrollIdleChecker(ScrollIdleTouchListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Compare the previous X with the current X and re-center the category
		// bar if they are the same
		int xPos = owner.activity.scroller.getScrollX();
		// Equal positions 100 ms apart mean the scroll has stopped.
		if (owner.activity.pendingCount - xPos == 0)
		{
			owner.activity.snapCategory();
		}
		else
		{
			// Update the pending value of the last scroll position and
			// re-schedule the handler
			owner.activity.pendingCount = owner.activity.scroller.getScrollX();
			// Reposts pendingUpdate, which a later touch on either bar may have replaced with its
			// own checker.
			owner.activity.handler.postDelayed(owner.activity.pendingDrawable, 100);
		}
	}
}
