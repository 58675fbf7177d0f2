/*
 * Acts on the resume dialog's choice after it closes: finish, build a male or female template, or
 * reload the avatar stored as resumedavatar. The choice is a static field that the dialog must set
 * before dismissing.
 */
package com.LorraVio.PixelMe2;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

class ResumeDismissListener implements OnDismissListener
{
	final NewAvatarActivity activity;
	
	ResumeDismissListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Unlike maleFemaleChoice, 3 resumes the avatar saved as resumedavatar; 2 and other values do
		// nothing.
		switch (NewAvatarActivity.returnAvatarChoice)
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
		case 3: //Resume saved avatar
			activity.loadSavedAvatar("resumedavatar");
			break;
		}
	}
}
