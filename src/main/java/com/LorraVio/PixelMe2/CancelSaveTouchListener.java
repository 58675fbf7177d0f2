/*
 * On finger lift, clears NewAvatarActivity.pendingAvatarName and dismisses the save dialog;
 * returning false leaves the touch event unconsumed.
 */
package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class CancelSaveTouchListener implements View.OnTouchListener {
	final SaveAvatarDialog dialog;
	
	CancelSaveTouchListener (SaveAvatarDialog dialog) {
		this.dialog = dialog;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP){
			NewAvatarActivity.pendingAvatarName = null;
			dialog.dismiss();
		}
		return false;
	}
}
