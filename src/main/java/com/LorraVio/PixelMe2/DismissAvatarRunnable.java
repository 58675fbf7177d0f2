/*
 * Dismisses the loading dialog after setting NewAvatarActivity's static loadRequested flag to
 * true.
 */
package com.LorraVio.PixelMe2;

class DismissAvatarRunnable implements Runnable{
		
		final LoadingAvatarDialog owner;
		
		DismissAvatarRunnable(LoadingAvatarDialog loadingAvatarDialog) {
			owner = loadingAvatarDialog;
		}
		
		@Override
		public void run() {
			
			NewAvatarActivity.loadRequested = true;
			owner.dismiss();
			
		}
		
	}
