/*
 * When the finger lifts, stores 2 in the static maleFemaleChoice and closes the dialog. Returning
 * false leaves the touch to the view's other handlers.
 */
package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class NeutralChoiceListener implements View.OnTouchListener
{
	final MaleFemaleDialog dialog;
	
	NeutralChoiceListener(MaleFemaleDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			NewAvatarActivity.maleFemaleChoice = 2;
			dialog.dismiss();
		}
		return false;
	}
}
