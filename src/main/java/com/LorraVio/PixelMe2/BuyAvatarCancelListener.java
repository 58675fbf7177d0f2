/*
 * When a finger lifts off the cancel button, sets the static NewAvatarActivity.buyAvatarChosen to
 * false and closes the BuyAvatarDialog, which also resets that flag to false on creation.
 */
package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class BuyAvatarCancelListener implements View.OnTouchListener {
	
	final BuyAvatarDialog dialog;
	
	BuyAvatarCancelListener(BuyAvatarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			
			NewAvatarActivity.buyAvatarChosen = false;	
			dialog.dismiss();
		}
		
		return false;
	}
}
