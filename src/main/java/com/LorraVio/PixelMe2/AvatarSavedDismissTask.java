/*
 * Runnable that dismisses its AvatarSavedDialog; that dialog posts it 3000 ms after starting.
 */
package com.LorraVio.PixelMe2;

class AvatarSavedDismissTask implements Runnable {
	
	final AvatarSavedDialog dialog;
	
	AvatarSavedDismissTask(AvatarSavedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		this.dialog.dismiss();
	}
}
