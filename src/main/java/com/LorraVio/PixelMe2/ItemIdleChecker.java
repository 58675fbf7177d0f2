/*
 * Item bar counterpart of CategoryIdleChecker: a 100 ms poll that reposts while itemScroller moves
 * and snaps the item bar once it holds still.
 */
package com.LorraVio.PixelMe2;

class ItemIdleChecker implements Runnable
{
	final ItemScrollListener owner;
	
	ItemIdleChecker(ItemScrollListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		//Compare the previous X with the current X and re-center the item bar if they are the same
		int xPos = owner.activity.itemScroller.getScrollX();
		// Stops polling once itemScroller has not moved for 100 ms, then recenters the item bar.
		if (owner.activity.lastScrollX - xPos == 0)
		{
			owner.activity.snapItem();
		}
		else
		{
			//Update the pending value of the last scroll position and re-schedule the handler
			owner.activity.lastScrollX = owner.activity.itemScroller.getScrollX();
			// Reposts activity.idleChecker rather than this, so a newer touch's checker takes over
			// the chain.
			owner.activity.handler.postDelayed(owner.activity.idleChecker, 100);
		}
	}
}
