/*
 * Persists avatars and settings in Android SharedPreferences, one serialized string per avatar in
 * a preferences file named after it. A comma-joined name list sits under "avatarnames" in the
 * "default" file; SaveAvatar adds to it, and deleteAvatar removes from it and deletes the avatar's
 * file. Unlocked features are one integer bitmask, stored as a decimal string and built from
 * getFeatureFlag bits.
 */
package com.LorraVio.PixelMe2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class AvatarManager {
	/**
	 * Converts AvatarData to and from the string stored under each avatar's "avatar" key.
	 */
	AvatarSerializer storage;
	Context context;
	public AvatarManager(Context context) {
		this.context = context;
		storage = new AvatarSerializer(context);
	}
	
	/**
	 * Overwrites avatar.name before serializing, so the stored string carries the given name. The
	 * name "resumedavatar" is saved like any other but kept out of the name list.
	 */
	public void SaveAvatar(AvatarData avatar, String name) {
		avatar.name = name;
		setPrefString(avatar.name, "avatar", storage.serialize(avatar));
		if(!avatar.name.equals("resumedavatar"))
			addAvatarName(avatar.name);
	}
	
	public AvatarData loadAvatar(String name) {
		AvatarData newAvatar = new AvatarData(context);
		
		storage.deserialize(getPrefString(name, "avatar"), newAvatar);
		
		return newAvatar;
	}
	
	public String getPrefString(String prefname, String key) {
		SharedPreferences settings = context.getSharedPreferences(prefname, 0);
		return settings.getString(key, "");
	}
	
	public void setPrefString(String prefname, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(prefname, 0);
		SharedPreferences.Editor editor;
		editor = settings.edit();
		editor.putString(key, value);
		// apply writes to disk in the background and returns at once, whereas removePref and
		// clearPrefs use the blocking commit.
		editor.apply();
	}
	
	public String[] getAvatarNames() {
		// addAvatarName puts a comma before each name it adds, so the split keeps a leading empty
		// entry: ",Bob,Ann" gives ["", "Bob", "Ann"], and an empty list gives [""].
		return getPrefString("default", "avatarnames").split(",");
	}
	
	public void createDefaultAvatars() {
		// Base offset grows with screen width beyond 720px
		int extraoffset = 0;
		// For example, width 1080 gives (1080 - 720) / 20 + 4 = 22, but 730 gives 10 / 20 + 4 = 4
		// with integer division; 720 or less gives 6. Every part index below adds this offset.
		if(context.getResources().getDisplayMetrics().widthPixels > 720) {
			extraoffset = (context.getResources().getDisplayMetrics().widthPixels - 720)/20 + 4;
		}
		else {
			extraoffset = 6;
		}
		
		AvatarData maleAvatar = new AvatarData(context);
		
		maleAvatar.backgroundImage = R.drawable.background05;
		maleAvatar.backgroundIndex = extraoffset + 0;
		
		maleAvatar.modelImage = R.drawable.malemodel01;
		maleAvatar.modelIndex = extraoffset + 0;
		
		maleAvatar.faceImage = R.drawable.maleface01;
		maleAvatar.faceIndex = extraoffset + 0;
		
		maleAvatar.eyesImage = R.drawable.maleeyes06a;
		maleAvatar.eyesIndex = extraoffset + 5;
		
		
		maleAvatar.eyesMask = R.drawable.maleeyes06b;
		maleAvatar.eyesColor = context.getResources().getIntArray(R.array.eyecolorsarr)[4];
		
		maleAvatar.mouthImage = R.drawable.malemouth08a;
		maleAvatar.mouthIndex = extraoffset + 7;
		
		maleAvatar.mouthMask = R.drawable.malemouth08b;

		maleAvatar.hairImage = R.drawable.malehair09;
		maleAvatar.hairIndex = extraoffset + 9;
		maleAvatar.hairColor = context.getResources().getIntArray(R.array.colorsarr)[19];
		
		maleAvatar.chestImage = R.drawable.malechest11a;
		maleAvatar.chestIndex = extraoffset + 11;
		maleAvatar.chestMask = R.drawable.malechest11b;
		
		maleAvatar.legsImage = R.drawable.malelegs04;
		
		maleAvatar.legsIndex = extraoffset + 4;
		maleAvatar.legsColor = context.getResources().getIntArray(R.array.colorsarr)[12];
		
		maleAvatar.feetImage = R.drawable.malefeet02a;
		maleAvatar.feetIndex = extraoffset + 2;
		maleAvatar.feetMask = R.drawable.malefeet02b;
		
		maleAvatar.hatImage = R.drawable.malehat07;
		maleAvatar.hatIndex = extraoffset + 4;
		
		maleAvatar.glassesImage = R.drawable.maleglasses01;
		maleAvatar.glassesIndex = extraoffset + 1;
		
		maleAvatar.itemMask = R.drawable.maleitem23;
		maleAvatar.itemIndex = extraoffset + 20;
		maleAvatar.beardIndex = extraoffset + 0;
		maleAvatar.gender = 0;
		
		// Saves the avatar and adds "DefaultMale" to the name list, then renders it with
		// BitmapSaver and saves the bitmap under the same name.
		SaveAvatar(maleAvatar, "DefaultMale");
		BitmapSaver bSaver = new BitmapSaver(context);
		bSaver.saveBitmap(bSaver.composeAvatar(maleAvatar), "DefaultMale", false);
		
		AvatarData femaleAvatar = new AvatarData(context);
		
		femaleAvatar.backgroundImage = R.drawable.background15;
		femaleAvatar.backgroundIndex = extraoffset + 7;
		
		femaleAvatar.modelImage = R.drawable.femalemodel03;
		femaleAvatar.modelIndex = extraoffset + 2;
		femaleAvatar.skinColor = context.getResources().getIntArray(R.array.skincolorsarr)[1];
		
		femaleAvatar.faceImage = R.drawable.femaleface01;
		femaleAvatar.faceIndex = extraoffset + 0;
		
		femaleAvatar.eyesImage = R.drawable.femaleeyes02a;
		femaleAvatar.eyesIndex = extraoffset + 1;
		
		femaleAvatar.eyesMask = R.drawable.femaleeyes02b;
		femaleAvatar.eyesColor = context.getResources().getIntArray(R.array.eyecolorsarr)[1];
		
		femaleAvatar.mouthMask = R.drawable.femalemouth12;
		femaleAvatar.mouthIndex = extraoffset + 11;
		femaleAvatar.mouthColor = context.getResources().getIntArray(R.array.colorsarr)[10];
		
		femaleAvatar.noseImage = R.drawable.femalenose16;
		femaleAvatar.noseIndex = extraoffset + 12;
		
		femaleAvatar.hairImage = R.drawable.femalehair04;
		femaleAvatar.hairIndex = extraoffset + 4;
		femaleAvatar.hairColor = context.getResources().getIntArray(R.array.colorsarr)[3];
		
		femaleAvatar.chestImage = R.drawable.femalechest08;
		femaleAvatar.chestIndex = extraoffset + 8;
		
		femaleAvatar.chestMask = R.drawable.femalechest08b;
		femaleAvatar.chestColor = context.getResources().getIntArray(R.array.colorsarr)[4];
		
		femaleAvatar.legsImage = R.drawable.femalelegs06;
		
		femaleAvatar.legsIndex = extraoffset + 6;
		femaleAvatar.legsColor = context.getResources().getIntArray(R.array.colorsarr)[11];
		
		femaleAvatar.feetMask = R.drawable.femalefeet03;
		femaleAvatar.feetIndex = extraoffset + 3;
		
		femaleAvatar.itemImage = R.drawable.item20a;
		
		femaleAvatar.itemIndex = extraoffset + 18;
		femaleAvatar.itemMask = R.drawable.item20b;
		femaleAvatar.itemColor = context.getResources().getIntArray(R.array.colorsarr)[5];
		
		femaleAvatar.hatIndex = extraoffset + 0;
		femaleAvatar.glassesIndex = extraoffset + 0;
		femaleAvatar.gender = 1;
		
		SaveAvatar(femaleAvatar, "DefaultFemale");
		bSaver.saveBitmap(bSaver.composeAvatar(femaleAvatar), "DefaultFemale", false);
	}
	
	/**
	 * Commas are stripped because the list is comma-separated. The duplicate test is
	 * case-insensitive and matches whole entries: list ",Bob,Ann" is probed as ",bob,ann,", so
	 * "ANN" is rejected while "An" is appended with its case kept.
	 */
	public void addAvatarName(String name) {
		String currentNames = getPrefString("default", "avatarnames");
		
		if(name.toLowerCase().contains(","))
			name = name.replace(",", "");
		
		if(!(currentNames.toLowerCase() + ",").contains("," + name.toLowerCase() + ",")) {
			setPrefString("default", "avatarnames", currentNames + "," + name);
		}
	}
	
	public void removePref(String prefname, String key) {
		SharedPreferences settings = context.getSharedPreferences(prefname, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * Removal is case-sensitive and drops every exact match; the added comma lets the last entry
	 * match too. Removing "Ann" turns ",Bob,Ann," into ",Bob,", and dropping the final character
	 * stores ",Bob".
	 */
	public boolean deleteAvatar(String name) {
		String currentNames = getPrefString("default", "avatarnames");
		currentNames = (currentNames + ",").replace("," + name + ",", ",");
		setPrefString("default", "avatarnames", currentNames.substring(0, currentNames.length() - 1));
		return deleteAvatarFile(name);
	}

	/**
	 * True when all bits of the feature's flag are set, or when bit 1024 ("Whole") is set and the
	 * feature is not "Pixelme". With stored "1024", "NES" counts as unlocked but "Pixelme" does
	 * not. Unknown names map to 0, and any mask & 0 is 0, so they report unlocked.
	 */
	public boolean isFeatureUnlocked(String feature) {
		String features = getPrefString("features", "features");
		if(features == "") {
			features = "0";
		}
		
		if((Integer.parseInt(features) & getFeatureFlag(feature)) == getFeatureFlag(feature)) {
			return true;
		}
		else if((Integer.parseInt(features) & getFeatureFlag("Whole")) == getFeatureFlag("Whole")
				&& (getFeatureFlag(feature) != getFeatureFlag("Pixelme"))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns 1 when the feature already counts as unlocked, including through "Whole"; otherwise
	 * ORs its bit in and returns 0. For example, stored "16" with "NES" becomes 16 | 2048 = 2064,
	 * saved as "2064".
	 */
	public int unlockFeature(String feature) {
		int featuresAdded = getFeatureFlag(feature);
		
		if(isFeatureUnlocked(feature)) {
			return 1;	//Feature already unlocked
		}
		else {
			String features = getPrefString("features", "features");
			if(features == "") {
				features = "0";
			}
			features = "" + (Integer.parseInt(features) | featuresAdded);
			
			setPrefString("features", "features", features);
			return 0;
		}
	}
	
	/**
	 * Returns 1 when the feature already counts as locked; otherwise flips its bit with XOR and
	 * returns 0, e.g. stored "2064" with "NES" becomes 2064 ^ 2048 = 16.
	 */
	public int lockFeature(String feature) {
		int featuresRemoved = getFeatureFlag(feature);
		
		if(!isFeatureUnlocked(feature)) {
			return 1;	//Feature already locked
		}
		else {
			String features = getPrefString("features", "features");
			if(features == "") {
				features = "0";
			}
			features = "" + (Integer.parseInt(features) ^ featuresRemoved);
			
			setPrefString("features", "features", features);
			return 0;
		}
	}
	
	/**
	 * Each known name maps to a distinct single bit, so the flags combine in one int; matching is
	 * case-sensitive, and other names give 0.
	 */
	public int getFeatureFlag(String feature) {
		int flag = 0;
		if(feature.equals("Whole")) {
			flag = 1024;	//010000000000
		}
		else if(feature.equals("NES")) {
			flag = 2048;	//100000000000
		}
		else if(feature.equals("Celebritizeme")) {
			flag = 4; //000000000100
		}
		else if(feature.equals("Pixelme")) {
			flag = 16;	//000000010000
		}
		else if(feature.equals("Christmas")) {
			flag = 64;	//000001000000
		}
		else if(feature.equals("Costume")) {
			flag = 512;	//001000000000
		}
		else if(feature.equals("Here")) {
			flag = 128;	//000010000000
		}
		else if(feature.equals("Steve")) {
			flag = 4096;	//1000000000000
		}
		
		return flag;
	}
	
	/**
	 * Android keeps each preferences file as shared_prefs/name.xml beside the files directory.
	 * Clearing through the editor first empties the loaded preferences for that name, and then the
	 * file is removed.
	 */
	public boolean deleteAvatarFile(String name) {
		File sharedPrefs = new File(context.getFilesDir().getParent() + "/shared_prefs", name + ".xml");
		clearPrefs(name);
		return sharedPrefs.delete();
	}
	
	public void clearPrefs(String name) {
		SharedPreferences settings = context.getSharedPreferences(name, 0);
		SharedPreferences.Editor editor;
		editor = settings.edit();
		editor.clear();
		editor.commit();
	}
}
