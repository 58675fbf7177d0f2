/*
 * Runs after the store item screen is laid out, when view sizes are known. It sizes the price, buy
 * and owned images to the price text's width plus 40 pixels, shows flipper child 2 for unlocked
 * items, and fits the name and description text between the icon and the flipper.
 */
package com.LorraVio.PixelMe2;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class ItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final StoreItemActivity activity;
	
	ItemLayoutListener(StoreItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		activity.previewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		activity.priceImage.setLayoutParams(new RelativeLayout.LayoutParams(
				activity.priceText.getWidth() + 40,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		activity.buyImage.setLayoutParams(new RelativeLayout.LayoutParams(
				activity.priceText.getWidth() + 40,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		activity.ownedImage.setLayoutParams(new RelativeLayout.LayoutParams(
				activity.priceText.getWidth() + 40,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		// Child 2 of the flipper is shown for items already unlocked.
		if (activity.itemStore.isFeatureUnlocked(activity.selectedId)) {
			activity.priceFlipper.setDisplayedChild(2);
		}
		
		// For example, flipper left 600 and icon right 120 give width 470, leaving a 10-pixel gap.
		activity.nameText.setWidth(activity.priceFlipper.getLeft() - activity.iconImage.getRight() - 10);
		activity.shortDescText.setWidth(activity.priceFlipper.getLeft() - activity.iconImage.getRight() - 10);
	}
}
