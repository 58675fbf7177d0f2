/*
 * Dismisses its SwipeInstructionsDialog when a touch ends on the view it is attached to, returning
 * false so the event stays unconsumed.
 */
package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class SwipeDialogTouchListener implements View.OnTouchListener {
	
	final SwipeInstructionsDialog dialog;
	
	SwipeDialogTouchListener(SwipeInstructionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_UP) {
			dialog.dismiss();
		}
		
		return false;
	}
}
