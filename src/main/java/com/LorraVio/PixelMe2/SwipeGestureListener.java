/*
 * Sorts fling gestures into four directions and forwards each one to a SlideListener. The axis
 * with the larger travel decides the direction, and the fling must move more than 100 px and
 * exceed 100 px per second on that axis. Rightward flings call scrollToPrevious, leftward ones
 * scrollToNext, downward ones swipeDown and upward ones swipeUp.
 */
package com.LorraVio.PixelMe2;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final SlideListener swipeCallbacks;
	
	SwipeGestureListener(SlideListener swipeCallbacks)
	{
		super();
		this.swipeCallbacks = swipeCallbacks;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Returning true from onDown is what lets GestureDetector go on to report flings for this
		// touch.
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Any exception, including one thrown by a callback, is printed and swallowed here.
		try
		{
			float deltaY = e2.getY() - e1.getY();

			float deltaX = e2.getX() - e1.getX();
			
			//Mainly horizontal swipe
			if (Math.abs(deltaX) > Math.abs(deltaY))
			{
				// For example, a move of -150 px at -300 px/s passes both checks and calls
				// scrollToNext; a move of 90 px is ignored.
				if ((Math.abs(deltaX) > 100) && (Math.abs(velocityX) > 100))
				{
					if (deltaX > 0)
					{
						swipeCallbacks.scrollToPrevious();
					}
					else
					{
						swipeCallbacks.scrollToNext();
					}
				}
			}
			else
			{
				if ((Math.abs(deltaY) > 100) && (Math.abs(velocityY) > 100))
				{
					if (deltaY > 0)
					{
						swipeCallbacks.swipeDown();
					}
					else
					{
						swipeCallbacks.swipeUp();
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
