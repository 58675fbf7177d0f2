/*
 * Shows a notice dialog that closes itself: a finger lift anywhere on its layout dismisses it, and
 * each start schedules an automatic dismissal three seconds later.
 */
package com.LorraVio.PixelMe2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

public class AvatarSavedDialog extends Dialog 
{
	private View.OnTouchListener touchListener = new AvatarSavedTouchListener(this);

	//Constructor
	public AvatarSavedDialog(Context context) 
	{
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//Set the layout style
		setContentView(R.layout.dialog_avatarsaved);
		
		//Set the listener for the entire layout
		LinearLayout layout = (LinearLayout) findViewById(R.id.LAvatarSaved);
		layout.setOnTouchListener(this.touchListener);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The no-argument Handler posts to the thread running onStart, and the task dismisses even
		// if a touch has already closed the dialog.
		new Handler().postDelayed(new AvatarSavedDismissTask(this), 3000);
	}
}
