package com.LorraVio.PixelMe2;

/**
 * Maps the slide callbacks to the preview: showProgress slides with true, hideProgress with false.
 */
class StoreItemCallback extends SlideListener {
	final StoreItemActivity activity;
	
	StoreItemCallback(StoreItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void hideProgress() {
		activity.slidePreview(false);
	}

	@Override
	public void showProgress() {
		activity.slidePreview(true);
	}

}
