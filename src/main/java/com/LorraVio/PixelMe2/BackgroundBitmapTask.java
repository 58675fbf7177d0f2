/*
 * Draws the avatar's background layer into a new bitmap on a worker thread and shows it in an
 * image view. doInBackground allocates an ARGB_8888 bitmap of the activity's bSize and has the
 * activity's drawLayer paint the background image, mask and colour into it. onPostExecute then
 * sets the result into the view, which is held weakly.
 */
package com.LorraVio.PixelMe2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BackgroundBitmapTask extends AsyncTask<Void, Void, Bitmap>
{
	private final WeakReference<ImageView> imageRef;
	final NewAvatarActivity activity;

	public BackgroundBitmapTask(NewAvatarActivity activity, ImageView imageView)
	{
		this.activity = activity;
		imageRef = new WeakReference<ImageView>(imageView);
	}

	protected Bitmap renderBackground(Void... a)
	{
		Bitmap background = null;

		//Render the background unless both its image and mask are zero
		if (activity.avatar.backgroundImage != 0 || activity.avatar.backgroundMask != 0)
		{
			// Image and mask 0 return null, and showBitmap then clears the image.
			background = Bitmap.createBitmap(activity.bSize.width, activity.bSize.height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(background);
			activity.drawLayer(canvas, activity.avatar.backgroundImage, activity.avatar.backgroundMask, activity.avatar.backgroundColor, "Background");
			// save only pushes canvas state onto the canvas stack; the drawn pixels are already
			// stored in the bitmap.
			canvas.save();
		}

		return background;
	}

	//Set the background bitmap
	protected void showBitmap(Bitmap background)
	{
		// A cancelled task leaves the view's current image in place.
		if (!isCancelled() && imageRef != null)
		{
			ImageView foregroundImage = imageRef.get();

			if (foregroundImage != null)
			{
				foregroundImage.setImageBitmap(background);
			}
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params)
	{
		return renderBackground(params);
	}

	@Override
	protected void onPostExecute(Bitmap result)
	{
		showBitmap(result);
	}
}
