/*
 * Runs the start dialog's decision once the dialog has closed. The choice lives in a static field,
 * so the dialog must set it before dismissing, and the value stays until something sets it again.
 */
package com.LorraVio.PixelMe2;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;

/**
 * Acts on the choice a dialog stored in NewAvatarActivity.maleFemaleChoice before dismissing.
 */
class MaleFemaleDismissListener implements OnDismissListener
{
	final NewAvatarActivity activity;
	
	MaleFemaleDismissListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Values outside -1 to 2 leave the activity as it is.
		switch (NewAvatarActivity.maleFemaleChoice)
		{
		case -1: //Exit
			activity.finish();
			break;
		case 0: //Male template
			activity.createMale();
			break;
		case 1: //Female template
			activity.createFemale();
			break;
		case 2: //Gallery
			// Uses the activity's own context field to address the gallery screen.
			Intent intent = new Intent(activity.context, GalleryActivity.class);
			activity.startActivity(intent);
			// Finished after starting the gallery so this editor does not stay behind it.
			activity.finish();
			break;
		}
	}
}
