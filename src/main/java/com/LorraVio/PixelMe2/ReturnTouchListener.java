package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class ReturnTouchListener implements View.OnTouchListener {
	final ReturnAvatarDialog dialog;
	
	ReturnTouchListener(ReturnAvatarDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * On finger lift, records 3 in returnAvatarChoice, then dismisses. No listener here sets 2.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP){
			NewAvatarActivity.returnAvatarChoice = 3;
			dialog.dismiss();
		}
		return false;
	}

}
