package com.LorraVio.PixelMe2;

class ScrollerIdleChecker implements Runnable
{
	final ScrollerTouchListener owner;
	
	ScrollerIdleChecker(ScrollerTouchListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		//Compare the previous X with the current X and re-center the item bar if they are the same
		int xPos = owner.activity.scroller2.getScrollX();
		// Stops polling once itemScroll has not moved for 100 ms, then recenters the item bar.
		if (owner.activity.pendingCount - xPos == 0)
		{
			owner.activity.snapItem();
		}
		else
		{
			//Update the pending value of the last scroll position and re-schedule the handler
			owner.activity.pendingCount = owner.activity.scroller2.getScrollX();
			owner.activity.handler.postDelayed(owner.activity.pendingDrawable, 100);
		}
	}
}
