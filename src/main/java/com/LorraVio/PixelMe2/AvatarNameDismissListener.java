/*
 * When the dialog closes, loads the saved avatar named by the activity intent's "avatarname"
 * extra, but only while the static loadRequested flag is set. Otherwise dismissing the dialog does
 * nothing.
 */
package com.LorraVio.PixelMe2;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;

class AvatarNameDismissListener implements OnDismissListener
{
	final NewAvatarActivity activity;

	AvatarNameDismissListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (NewAvatarActivity.loadRequested)
		{
			Intent intent = activity.getIntent();
			activity.loadSavedAvatar(intent.getStringExtra("avatarname"));
		}
	}

}
