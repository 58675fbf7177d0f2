/*
 * When a finger lifts off the buy button, stores the buy choice as true in the static
 * NewAvatarActivity.buyAvatarChosen, then closes the BuyAvatarDialog.
 */
package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class BuyAvatarBuyListener implements View.OnTouchListener {
	
	final BuyAvatarDialog dialog;
	
	BuyAvatarBuyListener(BuyAvatarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP) {
			
			NewAvatarActivity.buyAvatarChosen = true;
			
			dialog.dismiss();
		}
		
		return false;
	}
}
