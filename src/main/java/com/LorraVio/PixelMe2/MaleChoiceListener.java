/*
 * When the finger lifts, stores 0 in the static maleFemaleChoice and closes the dialog. Returning
 * false leaves the touch to the view's other handlers.
 */
package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

class MaleChoiceListener implements View.OnTouchListener
{
	final MaleFemaleDialog dialog;
	
	MaleChoiceListener(MaleFemaleDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			NewAvatarActivity.maleFemaleChoice = 0;
			dialog.dismiss();
		}
		return false;
	}
}
