/*
 * Confirmation dialog whose ok and cancel image buttons each get a touch listener built with this
 * dialog.
 */
package com.LorraVio.PixelMe2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class CustomConfirmationDialog extends Dialog{
	
	private View.OnTouchListener cancelTouchListener=new ConfirmationCancelListener(this),
	okTouchListener=new ConfirmationOkListener(this);

	public CustomConfirmationDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.dialog_customconfirmation);
		
		ImageButton cancel=(ImageButton)findViewById(R.id.CACancelButton),
				ok=(ImageButton)findViewById(R.id.CAOkButton);
		
		cancel.setOnTouchListener(cancelTouchListener);
		ok.setOnTouchListener(okTouchListener);
		
		// The shared StoreItemActivity.confirmed is reset to false each time the dialog is
		// created, so a confirmation from an earlier showing cannot carry over.
		StoreItemActivity.confirmed=false;
		
	}

}
