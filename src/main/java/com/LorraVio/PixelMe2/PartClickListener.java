package com.LorraVio.PixelMe2;

import android.view.View;

class PartClickListener implements View.OnClickListener
{
	final NewAvatarActivity activity;

	PartClickListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	/** Handles click events in the parts bar */
	@Override
	public void onClick(View v)
	{
		//Center the clicked item
		if (v.getTag() != null)
		{
			// Children without a tag are ignored by both steps; centering runs before the swipe.
			activity.scrollToItem(v);
		}

		//Swipe to the clicked option
		if (v.getTag() != null)
		{
			activity.swipeToItem(v, 0, false);
		}
	}
}
