package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class FemaleTouchListener implements View.OnTouchListener {
	final ReturnAvatarDialog dialog;
	
	FemaleTouchListener(ReturnAvatarDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * On finger lift, records 1 in returnAvatarChoice, then dismisses the dialog.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP){
			NewAvatarActivity.returnAvatarChoice = 1;
			dialog.dismiss();
		}
		return false;
	}
}
