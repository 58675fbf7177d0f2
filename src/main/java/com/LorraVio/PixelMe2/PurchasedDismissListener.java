/*
 * Launches the chosen photo source when the dialog closes, reading the choice from
 * NewAvatarActivity's static field even though it is attached to a store screen. Results come back
 * to StoreItemActivity's onActivityResult with the request code given.
 */
package com.LorraVio.PixelMe2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Acts on PhotoSelectDialog's choice in NewAvatarActivity.photoSourceChoice: 0 takes a photo into
 * Pictures/PixelMe/sendbyemail.png (request 2), 1 picks an image (request 4), -1 does nothing.
 */
class PurchasedDismissListener implements DialogInterface.OnDismissListener {
	final StoreItemActivity activity;

	PurchasedDismissListener(StoreItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (NewAvatarActivity.photoSourceChoice == 0) {
			// The leading slash in the child name still resolves under the public Pictures
			// directory.
			File photo = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).toString(), "/PixelMe/sendbyemail.png");
			// Creates the folder so the camera app has somewhere to write the photo.
			photo.getParentFile().mkdirs();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			activity.startActivityForResult(camera, 2);
		} else if (NewAvatarActivity.photoSourceChoice == 1) {
			Intent library = new Intent(Intent.ACTION_GET_CONTENT);
			library.setType("image/*");
			activity.startActivityForResult(library, 4);
		}
	}
}
