package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class ConfirmationCancelListener implements View.OnTouchListener {
	
	final CustomConfirmationDialog dialog;
	
	ConfirmationCancelListener(CustomConfirmationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_UP) {
			// Cleared before dismissing, because ConfirmationDismissListener reads this static flag on
			// dismissal to decide on auto-cycling.
			StoreItemActivity.confirmed = false;
			dialog.dismiss();
		}	
		
		return false;
	}
}
