package com.LorraVio.PixelMe2;

import android.content.DialogInterface;

class GalleryItemDismissListener implements DialogInterface.OnDismissListener {
	
	final GalleryItemActivity activity;
	
	GalleryItemDismissListener(GalleryItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		//This will only be true if the user chose to perform this operation
		if(GalleryItemActivity.deleteConfirmed) {
			//Assemble and call avatar manager calls
			AvatarManager manager = new AvatarManager(this.activity.getApplicationContext());
			// Removes both the stored record and the file by avatar name. The activity then
			// finishes, since its avatar is gone.
			manager.deleteAvatar(activity.avatarName);
			manager.deleteAvatarFile(activity.avatarName);
			
			this.activity.finish();
		}
	}
}
