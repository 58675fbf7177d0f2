/*
 * A Runnable that shows a short out-of-memory toast, so it can be handed to a thread with a
 * looper, where Toast has to be shown.
 */
package com.LorraVio.PixelMe2;

import android.widget.Toast;

class OutOfMemoryToast implements Runnable
{
	final NewAvatarActivity activity;

	OutOfMemoryToast(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		Toast.makeText(activity.context, "Out of memory. Please close some applications", Toast.LENGTH_SHORT).show();
	}
}
