/*
 * Forwards swipe callbacks to GalleryItemActivity.slide: a swipe to the previous item calls
 * slide(false), and a swipe to the next calls slide(true).
 */
package com.LorraVio.PixelMe2;

class GalleryItemSlideCallback extends SlideListener {
	
	final GalleryItemActivity activity;
	
	GalleryItemSlideCallback(GalleryItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void scrollToPrevious() {
		activity.slide(false);
	}
	
	@Override
	public void scrollToNext() {
		activity.slide(true);
	}
	
}
