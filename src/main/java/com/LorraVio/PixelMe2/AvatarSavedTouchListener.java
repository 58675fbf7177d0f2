/*
 * Dismisses its AvatarSavedDialog when a touch ends (ACTION_UP) on the view it is attached to.
 */
package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class AvatarSavedTouchListener implements View.OnTouchListener {
	
	final AvatarSavedDialog dialog;
	
	AvatarSavedTouchListener(AvatarSavedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			this.dialog.dismiss();
		}
		
		// Returning false leaves the event unconsumed.
		return false;
	}
}
