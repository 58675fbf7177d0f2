/*
 * Runnable whose only action is to dismiss its SwipeInstructionsDialog.
 */
package com.LorraVio.PixelMe2;

class SwipeDialogDismissTask implements Runnable {
	
	final SwipeInstructionsDialog dialog;
	
	SwipeDialogDismissTask(SwipeInstructionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
	}
}
