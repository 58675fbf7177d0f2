package com.LorraVio.PixelMe2;

import android.view.View;
import android.view.View.OnLayoutChangeListener;

/**
 * Re-centers the parts bar on the stored option and tints it on every layout change while
 * needsRedraw is set and a category is chosen.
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
		
		if (activity.needsRedraw && !activity.currentCategory.equals(""))
		{
			// Unmatched categories keep these defaults: child 0 is centered and tint index 0 is
			// used.
			int optionPosition = 0;
			int tintIndex = 0;

			if (activity.currentCategory.equals("Legs"))
			{
				optionPosition = activity.avatarData.legsPosition;
				tintIndex = activity.avatarData.legsIndex;
			}
			else if (activity.currentCategory.equals("Chest"))
			{
				optionPosition = activity.avatarData.chestPosition;
				tintIndex = activity.avatarData.chestIndex;
			}
			else if (activity.currentCategory.equals("Beard"))
			{
				optionPosition = activity.avatarData.beardPosition;
				tintIndex = activity.avatarData.beardIndex;
			}
			else if (activity.currentCategory.equals("Nose"))
			{
				optionPosition = activity.avatarData.nosePosition;
				// Nose, Face, Model and mouth style 0 all tint with the shared optionIndex rather
				// than a per-category index.
				tintIndex = activity.avatarData.optionIndex;
			}
			else if (activity.currentCategory.equals("Feet"))
			{
				optionPosition = activity.avatarData.feetPosition;
				tintIndex = activity.avatarData.feetIndex;
			}
			else if (activity.currentCategory.equals("Glasses"))
			{
				optionPosition = activity.avatarData.glassesPosition;
				tintIndex = activity.avatarData.glassesIndex;
			}
			else if (activity.currentCategory.equals("Hat"))
			{
				optionPosition = activity.avatarData.hatPosition;
				tintIndex = activity.avatarData.hatIndex;
			}
			else if (activity.currentCategory.equals("Eyes"))
			{
				optionPosition = activity.avatarData.eyesPosition;
				tintIndex = activity.avatarData.eyesIndex;
			}
			else if (activity.currentCategory.equals("Hair"))
			{
				optionPosition = activity.avatarData.hairPosition;
				tintIndex = activity.avatarData.hairIndex;
			}
			else if (activity.currentCategory.equals("Item"))
			{
				optionPosition = activity.avatarData.itemPosition;
				tintIndex = activity.avatarData.itemIndex;
			}
			else if (activity.currentCategory.equals("Mouth") && activity.avatarData.mouthStyle == 0)
			{
				// Mouth picks its tint by mouthStyle; any other style matches no branch and keeps
				// the defaults.
				optionPosition = activity.avatarData.mouthPosition;
				tintIndex = activity.avatarData.optionIndex;
			}
			else if (activity.currentCategory.equals("Mouth") && activity.avatarData.mouthStyle == 1)
			{
				optionPosition = activity.avatarData.mouthPosition;
				tintIndex = activity.avatarData.altMouthIndex;
			}
			else if (activity.currentCategory.equals("Face"))
			{
				optionPosition = activity.avatarData.facePosition;
				tintIndex = activity.avatarData.optionIndex;
			}
			else if (activity.currentCategory.equals("Model"))
			{
				optionPosition = activity.avatarData.modelPosition;
				tintIndex = activity.avatarData.optionIndex;
			}
			else if (activity.currentCategory.equals("Background"))
			{
				// Background sets only the position, so its tint index stays 0.
				optionPosition = activity.avatarData.backgroundPosition;
			}

			// The stored position must index an existing child; getChildAt returns null otherwise.
			activity.centerItemView(activity.itemsBar.getChildAt(optionPosition));
			// needsRedraw is not cleared here, so later layout changes repeat the centering and
			// tinting.
			activity.tintItems(tintIndex);
		}
	}
}
