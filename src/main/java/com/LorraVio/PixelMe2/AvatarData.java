/*
 * Holds one avatar's settings and turns an item's preview drawable into that item's image and mask
 * drawables. resolvePreview works purely from resource entry names looked up in the app's own
 * package. It reports through the static NewAvatarActivity.pendingPair rather than a return value,
 * so callers read that pair right after the call.
 */
package com.LorraVio.PixelMe2;

import android.content.Context;
import android.content.res.Resources;

/**
 * One avatar: a name and 51 ints. XImage and XMask are drawable ids (0 for none), XColor the
 * colour and XIndex the item's child position in the item bar.
 */
public class AvatarData
{
	/**
	 * Needed to turn drawable ids into entry names and back.
	 */
	Context context;

	String name;

	int gender;
	int skinColor;

	int modelImage;
	int modelIndex;

	int faceImage;
	int faceIndex;

	int noseImage;
	int noseIndex;

	int eyesImage;
	int eyesMask;
	int eyesColor;
	int eyesIndex;

	int feetImage;
	int feetMask;
	int feetColor;
	int feetIndex;

	int hairImage;
	int hairMask;
	int hairColor;
	int hairIndex;

	int legsImage;
	int legsMask;
	int legsColor;
	int legsIndex;

	int chestImage;
	int chestMask;
	int chestColor;
	int chestIndex;

	int beardImage;
	int beardColor;
	int beardIndex;

	int mouthImage;
	int mouthMask;
	int mouthColor;
	int mouthIndex;

	int hatImage;
	int hatMask;
	int hatColor;
	int hatIndex;

	int glassesImage;
	int glassesMask;
	int glassesColor;
	int glassesIndex;

	int itemImage;
	int itemMask;
	int itemColor;
	int itemIndex;

	int backgroundImage;
	int backgroundMask;
	int backgroundColor;
	int backgroundIndex;

	AvatarData(Context context)
	{
		this.context = context;
	}

	//Desc : Sets NewAvatarActivity.pendingPair to the image and mask of the item whose preview
	//drawable is given: "Xpv" gives image "X" (or "Xa") and mask "Xb", 0 where none exists
	void resolvePreview(int preview)
	{
		Resources res = context.getResources();
		// Throws Resources.NotFoundException when preview is not a valid resource id.
		String entry = res.getResourceEntryName(preview);

		// A preview not ending in "pv" (nothingtop) stands for no item
		if (!entry.endsWith("pv"))
		{
			NewAvatarActivity.pendingPair.set(0, 0);
			return;
		}

		String base = entry.substring(0, entry.length() - 2);
		String pkg = context.getPackageName();

		// getIdentifier returns 0 for a missing name; that 0 is what selects the "a" fallback
		// below.
		int image = res.getIdentifier(base, "drawable", pkg);
		if (image == 0)
		{
			image = res.getIdentifier(base + "a", "drawable", pkg);
		}
		int mask = res.getIdentifier(base + "b", "drawable", pkg);

		NewAvatarActivity.pendingPair.set(image, mask);
	}
}
