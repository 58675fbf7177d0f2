/*
 * Runs once after the store list's first layout. It fits both text views of each of the eight rows
 * into the space between that row's icon and the shared arrow view, giving the two texts of a row
 * the same width.
 */
package com.LorraVio.PixelMe2;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Every row ends at the same arrowView left edge, so rows whose icons reach further right get
 * narrower text.
 */
class StoreLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final StoreActivity activity;
	
	StoreLayoutListener(StoreActivity activity) {
		this.activity = activity;
	}

	/**
	 * getRight and getLeft report laid-out positions, which are 0 before the first layout pass, so
	 * the widths can only be computed here. For example, arrow left 980 and icon right 200 give
	 * 770 pixels, with a 10-pixel gap before the arrow.
	 */
	public void onGlobalLayout() {
		// Removed first so that later layout passes, including those the width changes below
		// request, do not run it again.
		activity.storeScroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		// Each row's text spans from its icon to the arrow
		((TextView)activity.findViewById(R.id.t1a)).setWidth(-((ImageView)activity.findViewById(R.id.i1)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t1b)).setWidth(-((ImageView)activity.findViewById(R.id.i1)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t2a)).setWidth(-((ImageView)activity.findViewById(R.id.i2)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t2b)).setWidth(-((ImageView)activity.findViewById(R.id.i2)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t3a)).setWidth(-((ImageView)activity.findViewById(R.id.i3)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t3b)).setWidth(-((ImageView)activity.findViewById(R.id.i3)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t4a)).setWidth(-((ImageView)activity.findViewById(R.id.i4)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t4b)).setWidth(-((ImageView)activity.findViewById(R.id.i4)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t5a)).setWidth(-((ImageView)activity.findViewById(R.id.i5)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t5b)).setWidth(-((ImageView)activity.findViewById(R.id.i5)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t6a)).setWidth(-((ImageView)activity.findViewById(R.id.i6)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t6b)).setWidth(-((ImageView)activity.findViewById(R.id.i6)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t7a)).setWidth(-((ImageView)activity.findViewById(R.id.i7)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t7b)).setWidth(-((ImageView)activity.findViewById(R.id.i7)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t8a)).setWidth(-((ImageView)activity.findViewById(R.id.i8)).getRight() + activity.arrowView.getLeft() - 10);
		((TextView)activity.findViewById(R.id.t8b)).setWidth(-((ImageView)activity.findViewById(R.id.i8)).getRight() + activity.arrowView.getLeft() - 10);
	}
}
