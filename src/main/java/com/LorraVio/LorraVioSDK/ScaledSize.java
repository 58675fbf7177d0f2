/*
 * Scales sizes by one shared factor and truncates the results; a scale of 1.5 turns 3x5 into 4x7.
 */
package com.LorraVio.LorraVioSDK;

/**
 * Scales a width and height by a common scale factor
 */
class ScaledSize {
	public int width = 0;
	public int height = 0;

	public static double scale = 1;

	public ScaledSize(int width, int height) {
		this.width = (int) (width * scale);
		this.height = (int) (height * scale);
	}
}
