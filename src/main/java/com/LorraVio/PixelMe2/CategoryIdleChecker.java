/*
 * One 100 ms poll of the category bar after a finger lift: it keeps reposting while getScrollX
 * changes and snaps once the bar holds still. Its lastScrollX and handler live on the activity and
 * are shared with the item bar's checker.
 */
package com.LorraVio.PixelMe2;

class CategoryIdleChecker implements Runnable
{
	final CategoryScrollListener owner;

	CategoryIdleChecker(CategoryScrollListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Compare the previous X with the current X and re-center the category
		// bar if they are the same
		int xPos = owner.activity.categoryScroller.getScrollX();
		// Equal positions 100 ms apart mean the scroll has stopped.
		if (owner.activity.lastScrollX - xPos == 0)
		{
			// Nothing is reposted on this branch, so polling stops after the snap.
			owner.activity.snapCategory();
		}
		else
		{
			// Update the pending value of the last scroll position and
			// re-schedule the handler
			owner.activity.lastScrollX = owner.activity.categoryScroller.getScrollX();
			// Reposts idleChecker, which a later touch on either bar may have replaced with its
			// own checker.
			owner.activity.handler.postDelayed(owner.activity.idleChecker, 100);
		}
	}
}
