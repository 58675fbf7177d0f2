/*
 * On finger lift, sets NewAvatarActivity.photoSourceChoice to -1, the same value PhotoSelectDialog
 * sets when created, then dismisses; returning false leaves the event unconsumed.
 */
package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class CancelTouchListener implements View.OnTouchListener {
	final PhotoSelectDialog dialog;
	
	CancelTouchListener(PhotoSelectDialog dialog) {
		this.dialog = dialog;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP){
			NewAvatarActivity.photoSourceChoice = -1;
			dialog.dismiss();
		}
		return false;
	}
	
}
