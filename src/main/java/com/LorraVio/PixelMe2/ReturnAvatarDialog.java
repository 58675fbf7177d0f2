/*
 * Inflates the choice layout and gives each button a listener that holds this dialog. On finger
 * lift, the listener writes its value to the shared static and dismisses the dialog. Values are 0
 * for male, 1 for female and 3 for return.
 */
package com.LorraVio.PixelMe2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * Dialog offering male, female or return. The choice is passed back through
 * NewAvatarActivity.returnAvatarChoice.
 */
public class ReturnAvatarDialog extends Dialog {
	
	public ReturnAvatarDialog(Context context) {
		super(context);
	}
	
	private View.OnTouchListener maleListener = new MaleTouchListener(this);
	private View.OnTouchListener femaleListener = new FemaleTouchListener(this);
	private View.OnTouchListener returnListener = new ReturnTouchListener(this);
	
	protected void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_returnavatar);
        
        ImageButton maleButton = (ImageButton)findViewById(R.id.MaleButton);
        maleButton.setOnTouchListener(maleListener);
        
        ImageButton femaleButton = (ImageButton)findViewById(R.id.FemaleButton);
        femaleButton.setOnTouchListener(femaleListener);
        
        ImageButton returnButton = (ImageButton)findViewById(R.id.ReturnButton);
        returnButton.setOnTouchListener(returnListener);
        
        // Reset on each creation, so a reader after dismissal sees -1 unless one of the three
        // buttons was lifted on.
        NewAvatarActivity.returnAvatarChoice = -1;
	}
}
