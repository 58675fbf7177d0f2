/*
 * Click listener for the popup's "x" label; a click dismisses the popup, which also destroys its
 * banner.
 */
package com.LorraVio.LorraVioSDK;

import android.view.View;

class PopupCloseListener implements View.OnClickListener {

		final BannerPopup popup;

		public PopupCloseListener(BannerPopup popup) {
			this.popup = popup;
		}

		@Override
		public void onClick(View view) {
			popup.dismiss();
		}
	}
