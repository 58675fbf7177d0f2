package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class MaleTouchListener implements View.OnTouchListener {
	final ReturnAvatarDialog dialog;
	
	MaleTouchListener(ReturnAvatarDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * On finger lift, records 0 in returnAvatarChoice, then dismisses the dialog.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP){
			NewAvatarActivity.returnAvatarChoice = 0;
			dialog.dismiss();
		}
		return false;
	}
	
}
