/*
 * A dialog that shows a swipe-instructions image and closes itself. onCreate inflates the layout
 * and attaches a touch listener to the image. onStart schedules a dismiss task through a Handler
 * and onStop removes it, so a dialog closed early leaves no dismissal pending.
 */
package com.LorraVio.PixelMe2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class SwipeInstructionsDialog extends Dialog
{
	Context context;
	private View.OnTouchListener touchListener=new SwipeDialogTouchListener(this);
	/**
	 * A Handler created with no arguments binds to the looper of the thread that builds the
	 * dialog, so the delayed task runs on that thread.
	 */
	private Handler handler = new Handler();
	private Runnable dismissTask = new SwipeDialogDismissTask(this);

	public SwipeInstructionsDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_swipeinstructions);

		ImageView imageMenu = (ImageView) findViewById(R.id.iVswipeinstructions);
		imageMenu.setOnTouchListener(touchListener);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Each onStart posts the dismissal task, 5000 ms after that start; onStop takes it back.
		handler.postDelayed(dismissTask, 5000);
	}

	@Override
	protected void onStop()
	{
		// The pending task is removed before the superclass stops the dialog.
		handler.removeCallbacks(dismissTask);
		super.onStop();
	}
}
