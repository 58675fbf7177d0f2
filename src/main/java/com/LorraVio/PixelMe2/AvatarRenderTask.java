/*
 * Runs the activity's renderLayers on a background thread and throws its bitmap away, so nothing
 * is shown when the task finishes. The integer arguments are passed through unchanged.
 */
package com.LorraVio.PixelMe2;

import android.os.AsyncTask;

class AvatarRenderTask extends AsyncTask<Integer, Void, Void>
{
	final NewAvatarActivity activity;

	AvatarRenderTask(NewAvatarActivity activity)
	{
		this.activity = activity;
	}
	
	protected Void renderAvatar(Integer... params)
	{
		activity.renderLayers(params);
		return null;
	}
	
	@Override
	protected Void doInBackground(Integer... params)
	{
		return renderAvatar(params);
	}
}
