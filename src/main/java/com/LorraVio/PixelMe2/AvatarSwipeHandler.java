/*
 * Turns swipes on the item bar into selection moves. Each method finds the child whose bounds
 * contain the scroller's visible centre and asks the activity to swipe to the neighbouring index,
 * then scrolls by one item width. When that neighbour would land in the padding, it wraps to the
 * far selectable end and scrolls across the whole selectable range instead. If no child contains
 * the centre, it still scrolls by one width.
 */
package com.LorraVio.PixelMe2;

import android.view.View;

/**
 * Item bar swipes; the first and last _sidepadding children are never selected, and swipes wrap
 * past them.
 */
class AvatarSwipeHandler extends SlideListener
{
	final NewAvatarActivity activity;

	AvatarSwipeHandler(NewAvatarActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void scrollToPrevious()
	{
		int childCount = activity.itemBar.getChildCount();
		boolean simple = true;
		for (int i = 0; i < childCount; i++)
		{
			// Scroll offset plus half the width gives the visible centre in content coordinates,
			// the same space that the children's getLeft uses.
			int center = activity.itemScroller.getScrollX() + activity.itemScroller.getWidth() / 2;

			View currentView = activity.itemBar.getChildAt(i);

			int viewLeft = currentView.getLeft();
			int viewRight = viewLeft + currentView.getWidth();

			// Both bounds are inclusive, so a centre that falls on a shared edge matches the
			// left-hand child first.
			if (center >= viewLeft && center <= viewRight)
			{
				// With _sidepadding 2, moving back from index 2 wraps to childCount - 3, the last
				// selectable index.
				if (i - 1 < activity._sidepadding)
				{
					activity.swipeToItem(null, childCount - activity._sidepadding - 1, true);
					simple = false;
				}
				else
				{
					activity.swipeToItem(null, i - 1, true);
				}
				break;
			}

		}
		if (simple)
		{
			activity.itemScroller.smoothScrollBy(-activity.lParams.width, 0);
		}
		else
		{
			// With 10 children and _sidepadding 2 this scrolls 5 item widths, from index 2 to index
			// 7.
			activity.itemScroller.smoothScrollBy(activity.lParams.width * (childCount - activity._sidepadding * 2 - 1), 0);
		}
	}

	@Override
	public void scrollToNext()
	{
		boolean simple = true;
		int childCount = activity.itemBar.getChildCount();

		for (int i = 0; i < childCount; i++)
		{
			int center = activity.itemScroller.getScrollX() + activity.itemScroller.getWidth() / 2;

			View currentView = activity.itemBar.getChildAt(i);

			int viewLeft = currentView.getLeft();
			int viewRight = viewLeft + currentView.getWidth();

			if (center >= viewLeft && center <= viewRight)
			{
				// With 10 children and _sidepadding 2, moving forward from index 7 wraps to index
				// 2.
				if (i + 1 > childCount - activity._sidepadding - 1)
				{
					activity.swipeToItem(null, activity._sidepadding, false);
					simple = false;
				}
				else
				{
					activity.swipeToItem(null, i + 1, false);
				}
				break;
			}

		}
		if (simple)
		{
			activity.itemScroller.smoothScrollBy(activity.lParams.width, 0);
		}
		else
		{
			// This mirrors the wrap in scrollToPrevious, for example scrolling left by 5 item
			// widths from index 7 back to index 2.
			activity.itemScroller.smoothScrollBy(-activity.lParams.width * (childCount - activity._sidepadding * 2 - 1), 0);
		}
	}
}
