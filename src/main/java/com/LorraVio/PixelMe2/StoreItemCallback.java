package com.LorraVio.PixelMe2;

/**
 * Maps the slide callbacks to the preview: scrollToNext slides with true, scrollToPrevious with false.
 */
class StoreItemCallback extends SlideListener {
	final StoreItemActivity activity;
	
	StoreItemCallback(StoreItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void scrollToPrevious() {
		activity.slidePreview(false);
	}

	@Override
	public void scrollToNext() {
		activity.slidePreview(true);
	}

}
