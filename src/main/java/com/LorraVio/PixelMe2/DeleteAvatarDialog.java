/*
 * Delete prompt whose cancel and delete image buttons each get a touch listener built with this
 * dialog.
 */
package com.LorraVio.PixelMe2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class DeleteAvatarDialog extends Dialog{
	
	private View.OnTouchListener deleteTouchListener=
			new DeleteAvatarConfirmListener(this),
			cancelTouchListener=new DeleteAvatarCancelListener(this);

	public DeleteAvatarDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_deleteavatar);
		
		((ImageButton)findViewById(R.id.iBcancelIndelete)).setOnTouchListener(cancelTouchListener);
		((ImageButton)findViewById(R.id.iBdeleteIndelete)).setOnTouchListener(deleteTouchListener);
		
		// The shared GalleryItemActivity.deleteConfirmed is cleared on each creation, so a value
		// left by an earlier prompt cannot carry over.
		GalleryItemActivity.deleteConfirmed=false;
	}

}
