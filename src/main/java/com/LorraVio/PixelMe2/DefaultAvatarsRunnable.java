/*
 * Wraps MainActivity's preferences.createDefaultAvatars so it can be posted or run on another
 * thread.
 */
package com.LorraVio.PixelMe2;

class DefaultAvatarsRunnable implements Runnable {
	final MainActivity owner;

	DefaultAvatarsRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	@Override
	public void run() {
		owner.preferences.createDefaultAvatars();
	}
}
