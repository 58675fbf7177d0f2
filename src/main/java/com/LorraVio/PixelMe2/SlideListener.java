/*
 * Base swipe handler: subclasses override only the directions they need and attach an instance to
 * a view as its touch listener.
 */
package com.LorraVio.PixelMe2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds touches to a GestureDetector; SwipeGestureListener turns flings into the four callbacks
 * below, which do nothing unless a subclass overrides them.
 */
class SlideListener implements View.OnTouchListener {
	private final GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener(this));

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When the detector handles nothing it returns false, so the view's own touch handling
		// still runs.
		return gestureDetector.onTouchEvent(event);
	}

	public void scrollToPrevious() {
	}

	public void scrollToNext() {
	}

	public void swipeUp() {
	}

	public void swipeDown() {
	}
}
