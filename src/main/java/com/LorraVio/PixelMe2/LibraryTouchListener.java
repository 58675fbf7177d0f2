package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class LibraryTouchListener implements View.OnTouchListener {
	final PhotoSelectDialog dialog;
	
	LibraryTouchListener(PhotoSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * On finger lift, records 1 in photoSourceChoice, then dismisses the dialog.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			NewAvatarActivity.photoSourceChoice = 1;
			dialog.dismiss();
		}
		return false;
	}
}
