/*
 * When a finger lifts, clears GalleryItemActivity.deleteConfirmed and closes the dialog.
 * GalleryItemDismissListener checks that flag on dismissal, so nothing is deleted.
 */
package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class DeleteAvatarCancelListener implements View.OnTouchListener {
	
	final DeleteAvatarDialog dialog;
	
	DeleteAvatarCancelListener(DeleteAvatarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_UP) {
			GalleryItemActivity.deleteConfirmed = false;
			dialog.dismiss();
		}	
		
		return false;
	}
}
