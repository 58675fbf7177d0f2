package com.LorraVio.PixelMe2;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Runs after the naming dialog closes; a null pendingAvatarName skips saving entirely.
 */
class SaveAvatarDismissListener implements OnDismissListener
{
	final NewAvatarActivity activity;

	SaveAvatarDismissListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// If an avatar name has been selected save the current avatar, save a
		// thumbnail, and notify the user.
		if (NewAvatarActivity.pendingAvatarName != null)
		{
			BitmapSaver saver = new BitmapSaver(activity.context);
			Bitmap avatarThumb = saver.composeAvatar(activity.avatar);
			// The thumbnail is written under the same name as the stored avatar data.
			saver.saveBitmap(avatarThumb, NewAvatarActivity.pendingAvatarName, Boolean.valueOf(false));

			activity.avatarManager.SaveAvatar(activity.avatar, NewAvatarActivity.pendingAvatarName);

			AvatarSavedDialog successDialog = new AvatarSavedDialog(activity.context);
			// Window features must be requested before show() builds the dialog's content.
			successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			successDialog.show();
		}
	}
}
