package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class SaveNameTouchListener implements View.OnTouchListener {
	final SaveAvatarDialog dialog;
	
	SaveNameTouchListener (SaveAvatarDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Commas are taken out, as the name list is comma-separated. Empty input sets pendingAvatarName
	 * to null, the same result as cancelling. The caller gets either a non-empty name or null.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP){
			EditText saveNameBox = (EditText)dialog.findViewById(R.id.eTsavename);
			String input = saveNameBox.getText().toString().replace(",", "");
			if(!input.equals("") && !input.equals(null) && input.length()!=0) {
				NewAvatarActivity.pendingAvatarName = input;
			}
			else {
				NewAvatarActivity.pendingAvatarName = null;
			}
			dialog.dismiss();
		}
		return false;
	}
}
