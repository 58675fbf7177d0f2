package com.LorraVio.PixelMe2;

import android.view.View;
import android.view.View.OnLayoutChangeListener;

/**
 * Re-centers the parts bar on the stored option and tints it on every layout change while
 * _needsRedraw is set and a category is chosen.
 */
class PartLayoutListener implements OnLayoutChangeListener
{
	final NewAvatarActivity activity;

	PartLayoutListener(NewAvatarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
        // Scroll the part bar whenever it is drawn to the center of the
		// currently selected item. Also tint the layers to match the currently
		// selected option
		
		if (activity._needsRedraw && !activity.currentCat.equals(""))
		{
			// Unmatched categories keep these defaults: child 0 is centered and tint index 0 is
			// used.
			int optionPosition = 0;
			int tintColor = 0;

			if (activity.currentCat.equals("Legs"))
			{
				optionPosition = activity.avatar.legsIndex;
				tintColor = activity.avatar.legsColor;
			}
			else if (activity.currentCat.equals("Chest"))
			{
				optionPosition = activity.avatar.chestIndex;
				tintColor = activity.avatar.chestColor;
			}
			else if (activity.currentCat.equals("Beard"))
			{
				optionPosition = activity.avatar.beardIndex;
				tintColor = activity.avatar.beardColor;
			}
			else if (activity.currentCat.equals("Nose"))
			{
				optionPosition = activity.avatar.noseIndex;
				// Nose, Face, Model and gender 0 mouth all tint with the shared skinColor rather
				// than a per-category colour.
				tintColor = activity.avatar.skinColor;
			}
			else if (activity.currentCat.equals("Feet"))
			{
				optionPosition = activity.avatar.feetIndex;
				tintColor = activity.avatar.feetColor;
			}
			else if (activity.currentCat.equals("Glasses"))
			{
				optionPosition = activity.avatar.glassesIndex;
				tintColor = activity.avatar.glassesColor;
			}
			else if (activity.currentCat.equals("Hat"))
			{
				optionPosition = activity.avatar.hatIndex;
				tintColor = activity.avatar.hatColor;
			}
			else if (activity.currentCat.equals("Eyes"))
			{
				optionPosition = activity.avatar.eyesIndex;
				tintColor = activity.avatar.eyesColor;
			}
			else if (activity.currentCat.equals("Hair"))
			{
				optionPosition = activity.avatar.hairIndex;
				tintColor = activity.avatar.hairColor;
			}
			else if (activity.currentCat.equals("Item"))
			{
				optionPosition = activity.avatar.itemIndex;
				tintColor = activity.avatar.itemColor;
			}
			else if (activity.currentCat.equals("Mouth") && activity.avatar.gender == 0)
			{
				// Mouth picks its tint by gender; any other gender matches no branch and keeps
				// the defaults.
				optionPosition = activity.avatar.mouthIndex;
				tintColor = activity.avatar.skinColor;
			}
			else if (activity.currentCat.equals("Mouth") && activity.avatar.gender == 1)
			{
				optionPosition = activity.avatar.mouthIndex;
				tintColor = activity.avatar.mouthColor;
			}
			else if (activity.currentCat.equals("Face"))
			{
				optionPosition = activity.avatar.faceIndex;
				tintColor = activity.avatar.skinColor;
			}
			else if (activity.currentCat.equals("Model"))
			{
				optionPosition = activity.avatar.modelIndex;
				tintColor = activity.avatar.skinColor;
			}
			else if (activity.currentCat.equals("Background"))
			{
				// Background sets only the position, so its tint color stays 0.
				optionPosition = activity.avatar.backgroundIndex;
			}

			// The stored position must index an existing child; getChildAt returns null otherwise.
			activity.scrollToItem(activity.itemBar.getChildAt(optionPosition));
			// _needsRedraw is not cleared here, so later layout changes repeat the centering and
			// tinting.
			activity.tintItems(tintColor);
		}
	}
}
