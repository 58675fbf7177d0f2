/*
 * Dialog offering male, female and gallery choices, each button given a touch listener built with
 * this dialog.
 */
package com.LorraVio.PixelMe2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class MaleFemaleDialog extends Dialog{
	
	/**
	 * The listeners are created with the fields, before onCreate runs, and attached once the
	 * layout exists. GalleryButton receives the NeutralChoiceListener.
	 */
	private View.OnTouchListener maleTouchListener=new MaleChoiceListener(this),
					femaleTouchListener=new FemaleChoiceListener(this),
					galleryTouchListener=new NeutralChoiceListener(this);

	public MaleFemaleDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_malefemale);
		((ImageButton)findViewById(R.id.MaleButton)).setOnTouchListener(maleTouchListener);
		((ImageButton)findViewById(R.id.FemaleButton)).setOnTouchListener(femaleTouchListener);
		((ImageButton)findViewById(R.id.GalleryButton)).setOnTouchListener(galleryTouchListener);
		// NewAvatarActivity's static maleFemaleChoice is reset to -1 each time this dialog is
		// created, before any choice is made.
		NewAvatarActivity.maleFemaleChoice=-1;
	}
	
}
