/*
 * Inflates the photo-source layout and wires each button to a listener that writes the choice and
 * dismisses the dialog. On devices without a camera, the camera button is disabled and greyed.
 */
package com.LorraVio.PixelMe2;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * Dialog offering cancel, camera or library. The choice is passed back through
 * NewAvatarActivity.photoSourceChoice rather than a return value.
 */
public class PhotoSelectDialog extends Dialog {
	Context context;
	
	ImageButton cancelButton;
	ImageButton cameraButton;
	ImageButton libraryButton;
	
	public PhotoSelectDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Field initializers run inside the constructor after super, so these listeners exist before
	 * onCreate attaches them.
	 */
	private View.OnTouchListener cancelListener = new CancelTouchListener(this);
	private View.OnTouchListener cameraListener = new CameraTouchListener(this);
	private View.OnTouchListener libraryListener = new LibraryTouchListener(this);
	
	protected void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_photoselect);
        
        cancelButton = (ImageButton)findViewById(R.id.iBCancel2);
        cameraButton = (ImageButton)findViewById(R.id.iBCamera);
        libraryButton = (ImageButton)findViewById(R.id.iBLibrary);
        
        cancelButton.setOnTouchListener(cancelListener);
        cameraButton.setOnTouchListener(cameraListener);
        libraryButton.setOnTouchListener(libraryListener);
        
        if (!context.getPackageManager().hasSystemFeature(
              PackageManager.FEATURE_CAMERA)) {
        	cameraButton.setClickable(false);
        	cameraButton.setEnabled(false);
        	// Multiplying by dark grey darkens the icon so it looks switched off.
        	cameraButton.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
        }
        
        // Reset on every creation so an earlier choice cannot carry over; unless a button is
        // lifted on, the reader sees -1.
        NewAvatarActivity.photoSourceChoice = -1;
	}
}
