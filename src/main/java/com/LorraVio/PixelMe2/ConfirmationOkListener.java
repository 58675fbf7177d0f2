/*
 * Handles the OK button of a CustomConfirmationDialog: when a finger lifts it sets
 * StoreItemActivity.confirmed to true and dismisses. It is the counterpart of
 * ConfirmationCancelListener, which sets the flag to false.
 */
package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class ConfirmationOkListener implements View.OnTouchListener {
	
	final CustomConfirmationDialog dialog;
	
	ConfirmationOkListener(CustomConfirmationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_UP) {
			// Set before dismissing so ConfirmationDismissListener sees true and restarts auto-cycling.
			StoreItemActivity.confirmed = true;
			dialog.dismiss();
		}	
		
		return false;
	}
}
