/*
 * Starts MainActivity from the loading screen's context, then finishes LoadingActivity so that
 * Back does not return to it.
 */
package com.LorraVio.PixelMe2;

import android.content.Intent;

class LaunchMainRunnable implements Runnable {
	
	final LoadingActivity owner;

	LaunchMainRunnable(LoadingActivity loadingActivity) {
		owner = loadingActivity;
	}
	
	@Override
	public void run() {
		
      this.owner.startActivity(new Intent(this.owner.context, MainActivity.class));
      this.owner.finish();
		
	}

}
