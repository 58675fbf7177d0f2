/*
 * Reveals the popup's close label once the banner reports itself visible. A hidden report, or a
 * popup built without a close label, changes nothing.
 */
package com.LorraVio.LorraVioSDK;

import android.view.View;

class PopupVisibilityListener implements VisibilityListener {

		final BannerPopup popup;

		public PopupVisibilityListener(BannerPopup popup) {
			this.popup = popup;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible && popup.closeButton != null) {
				popup.closeButton.setVisibility(View.VISIBLE);
			}
		}
	}
