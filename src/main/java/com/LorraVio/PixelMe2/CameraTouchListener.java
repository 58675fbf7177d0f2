package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class CameraTouchListener implements View.OnTouchListener {
	final PhotoSelectDialog dialog;
	
	CameraTouchListener(PhotoSelectDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * On finger lift, records 0 in photoSourceChoice, then dismisses the dialog.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			NewAvatarActivity.photoSourceChoice = 0;
			dialog.dismiss();
		}
		return false;
	}	
}
