package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class DeleteAvatarConfirmListener implements View.OnTouchListener {
	
	final DeleteAvatarDialog dialog;
	
	DeleteAvatarConfirmListener(DeleteAvatarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_UP) {
			// A true deleteConfirmed is what makes GalleryItemDismissListener delete the avatar on
			// dismissal.
			GalleryItemActivity.deleteConfirmed = true;
			dialog.dismiss();
		}	
		
		return false;
	}
}
