/*
 * Mutable width and height holder that composeAvatar fills from drawable bitmaps to size its
 * canvases.
 */
package com.LorraVio.PixelMe2;

//This class simply stores the image size so we can compose the avatar into a bitmap
public class ImageSize {
	
	public int height;
	public int width;
	final BitmapSaver owner;

	public ImageSize(BitmapSaver filehandler) {
		
		owner = filehandler;
		
	}

}
