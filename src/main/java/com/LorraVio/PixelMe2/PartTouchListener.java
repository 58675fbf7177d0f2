package com.LorraVio.PixelMe2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Maps vertical touches on the current color bar to a color; each cell is taken as half the bar's
 * width tall.
 */
class PartTouchListener implements View.OnTouchListener
{
	final NewAvatarActivity activity;

	PartTouchListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int yOffset = activity.colorPreview.getHeight() / 2;
		int rawY = (int) event.getRawY();

		// Bar 40 px wide, touch 50 px below its top: index 50 / 20 = 2. The bar must be at least 2
		// px wide.
		int colorIndex = (rawY - activity.viewLocation[1]) / (activity.currentColorBar().getWidth() / 2);

		//If the touch event takes place within the vertical bounds of the color bar
		if (rawY - activity.viewLocation[1] >= 0 && rawY <= activity.viewLocation[1] + activity.currentColorBar().getHeight())
		{
			activity.colorPreview.setX(activity.viewLocation[0] - activity.colorPreview.getWidth());

			if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)
			{
				activity.colorPreview.setY(rawY - yOffset);
				activity.colorPreview.setVisibility(View.VISIBLE);

				if (colorIndex >= 0 && colorIndex < activity.currentColorBar().getChildCount())
				{
					// Child tags must be integer strings; parseInt throws on anything else.
					activity.tintColorPreview(Integer.parseInt(activity.currentColorBar().getChildAt(colorIndex).getTag().toString()));
					// false only previews the selection; ACTION_UP below commits it with true.
					activity.updateCategorySelection(Integer.parseInt(activity.currentColorBar().getChildAt(colorIndex).getTag().toString()), false);
				}
				else
				{
					activity.colorPreview.setVisibility(View.INVISIBLE);
				}
			}

			//Touch event ended, apply the color
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (colorIndex >= 0 && colorIndex < activity.currentColorBar().getChildCount())
				{
					activity.updateCategorySelection(Integer.parseInt(activity.currentColorBar().getChildAt(colorIndex).getTag().toString()), true);
				}
				activity.colorPreview.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			//Touch outside of the color bar. Color preview is not applicable
			activity.colorPreview.setVisibility(View.INVISIBLE);
		}

		// Returns false so the event is not consumed here.
		return false;
	}
}
