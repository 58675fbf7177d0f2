/*
 * Lets the user drag along the active color bar to preview colors and lift to pick one. Each touch
 * is measured against the bar's stored top-left in location. A floating preview is placed to the
 * bar's left at the finger's height. While the finger moves, the color under it is applied
 * tentatively; on lift it is applied for good.
 */
package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Maps vertical touches on the current color bar to a color; each cell is taken as half the bar's
 * width tall.
 */
class ColorTouchListener implements View.OnTouchListener
{
	final NewAvatarActivity activity;

	ColorTouchListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Half the preview's height, so the preview is centred on the finger.
		int yOffset = activity.preview.getHeight() / 2;
		// Raw coordinates are screen-relative, so location must hold the bar's on-screen position
		// for the comparisons below.
		int rawY = (int) event.getRawY();

		// Bar 40 px wide, touch 50 px below its top: index 50 / 20 = 2. The bar must be at least 2
		// px wide.
		int colorIndex = (rawY - activity.location[1]) / (activity.getActiveColorBar().getWidth() / 2);

		//If the touch event takes place within the vertical bounds of the color bar
		if (rawY - activity.location[1] >= 0 && rawY <= activity.location[1] + activity.getActiveColorBar().getHeight())
		{
			// Puts the preview's right edge against the bar's left edge.
			activity.preview.setX(activity.location[0] - activity.preview.getWidth());

			if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)
			{
				activity.preview.setY(rawY - yOffset);
				activity.preview.setVisibility(View.VISIBLE);

				if (colorIndex >= 0 && colorIndex < activity.getActiveColorBar().getChildCount())
				{
					// Child tags must be integer strings; parseInt throws on anything else.
					activity.tintPreview(Integer.parseInt(activity.getActiveColorBar().getChildAt(colorIndex).getTag().toString()));
					// false only previews the selection; ACTION_UP below commits it with true.
					activity.applyColor(Integer.parseInt(activity.getActiveColorBar().getChildAt(colorIndex).getTag().toString()), false);
				}
				else
				{
					activity.preview.setVisibility(View.INVISIBLE);
				}
			}

			//Touch event ended, apply the color
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// Checked again because a touch at the very bottom of the bar can give an index
				// one past the last child.
				if (colorIndex >= 0 && colorIndex < activity.getActiveColorBar().getChildCount())
				{
					activity.applyColor(Integer.parseInt(activity.getActiveColorBar().getChildAt(colorIndex).getTag().toString()), true);
				}
				activity.preview.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			//Touch outside of the color bar. Color preview is not applicable
			activity.preview.setVisibility(View.INVISIBLE);
		}

		// Returns false so the event is not consumed here.
		return false;
	}
}
