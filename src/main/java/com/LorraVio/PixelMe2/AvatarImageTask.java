/*
 * Renders the avatar layers off the UI thread and then shows the result. doInBackground passes the
 * integer arguments straight to the activity's renderLayers on a worker thread. onPostExecute runs
 * on the main thread and sets the bitmap into the image view, which is held weakly so a discarded
 * view can still be collected, and then re-enables the categories.
 */
package com.LorraVio.PixelMe2;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class AvatarImageTask extends AsyncTask<Integer, Void, Bitmap>
{
	private final WeakReference<ImageView> imageRef;

	final NewAvatarActivity activity;

	public AvatarImageTask(NewAvatarActivity activity, ImageView imageView)
	{
		this.activity = activity;
		imageRef = new WeakReference<ImageView>(imageView);
	}

	protected Bitmap renderAvatar(Integer... params)
	{
		return activity.renderLayers(params);
	}

	protected void showImage(Bitmap avatarBitmap)
	{
		// A cancelled task neither sets the image nor re-enables the categories.
		if (!isCancelled())
		{
			if (imageRef != null)
			{
				ImageView foregroundImage = imageRef.get();

				if (foregroundImage != null)
				{
					foregroundImage.setImageBitmap(avatarBitmap);
				}
			}

			// This still runs when the image view has already been collected.
			activity.setCategoriesEnabled(true);
		}
	}

	@Override
	protected Bitmap doInBackground(Integer... params)
	{
		return renderAvatar(params);
	}

	@Override
	protected void onPostExecute(Bitmap result)
	{
		showImage(result);
	}
}
