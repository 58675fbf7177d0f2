package com.LorraVio.PixelMe2;

import android.content.Context;

/**
 * Converts AvatarData to and from one comma-separated line of 52 fields. The name is kept as text
 * and the 51 ints follow, in the order AvatarData declares them.
 */
public class AvatarSerializer 
{
	//The context
	Context context;	
	
	//Constructor
	AvatarSerializer(Context context) 
	{
		this.context = context;
	}	

	//START METHODS FOR CONVERTING AVATARS TO STRINGS	
	
	//Desc : Serializes an avatar data object into a comma separated string
	//Params : An avatar data object with which we are to create a string
	//Return : A string from the avatar data
	String serialize(AvatarData data)
	{
		//StringBuilder to store the string
		StringBuilder sb = new StringBuilder();
		// The name is written as is. It must not contain a comma, or every later field shifts and
		// deserialize reads the wrong values.
		sb.append(data.name).append(",");
		sb.append(data.gender).append(",");
		sb.append(data.skinColor).append(",");
		sb.append(data.modelImage).append(",");
		sb.append(data.modelIndex).append(",");		
		sb.append(data.faceImage).append(",");
		sb.append(data.faceIndex).append(",");
		sb.append(data.noseImage).append(",");
		sb.append(data.noseIndex).append(",");
		sb.append(data.eyesImage).append(",");
		sb.append(data.eyesMask).append(",");
		sb.append(data.eyesColor).append(",");
		sb.append(data.eyesIndex).append(",");
		sb.append(data.feetImage).append(",");
		sb.append(data.feetMask).append(",");
		sb.append(data.feetColor).append(",");
		sb.append(data.feetIndex).append(",");
		sb.append(data.hairImage).append(",");
		sb.append(data.hairMask).append(",");
		sb.append(data.hairColor).append(",");
		sb.append(data.hairIndex).append(",");
		sb.append(data.legsImage).append(",");
		sb.append(data.legsMask).append(",");
		sb.append(data.legsColor).append(",");
		sb.append(data.legsIndex).append(",");
		sb.append(data.chestImage).append(",");
		sb.append(data.chestMask).append(",");
		sb.append(data.chestColor).append(",");
		sb.append(data.chestIndex).append(",");
		sb.append(data.beardImage).append(",");
		sb.append(data.beardColor).append(",");
		sb.append(data.beardIndex).append(",");
		sb.append(data.mouthImage).append(",");											
		sb.append(data.mouthMask).append(",");
		sb.append(data.mouthColor).append(",");
		sb.append(data.mouthIndex).append(",");
		sb.append(data.hatImage).append(",");
		sb.append(data.hatMask).append(",");
		sb.append(data.hatColor).append(",");
		sb.append(data.hatIndex).append(",");
		sb.append(data.glassesImage).append(",");
		sb.append(data.glassesMask).append(",");
		sb.append(data.glassesColor).append(",");
		sb.append(data.glassesIndex).append(",");
		sb.append(data.itemImage).append(",");
		sb.append(data.itemMask).append(",");
		sb.append(data.itemColor).append(",");
		sb.append(data.itemIndex).append(",");		
		sb.append(data.backgroundImage).append(",");										
		sb.append(data.backgroundMask).append(",");
		sb.append(data.backgroundColor).append(",");
		// The last field has no trailing comma. The field order here must match the indices used
		// in deserialize.
		sb.append(data.backgroundIndex);
		//return the string 
		return sb.toString();
	}
	
	//END METHODS FOR CONVERTING AVATARS TO STRINGS
	
	//START METHODS FOR CONVERTING STRINGS TO AVATARS
	
	//Desc : Deserializes an avatar data object from a string
	//Params : A string with which we are to fill the avatar data object, and the object to fill
	void deserialize(String source, AvatarData data)
	{	
		//Create an array of strings from the source string, this array should always have exactly 52 objects
		String[] values = source.split(",");
		
		//Set the avatar data object to this info
		data.name = values[0];
		// split drops trailing empty strings. So an empty source gives one value, and fewer than
		// 52 values throws ArrayIndexOutOfBoundsException. A non-integer field throws
		// NumberFormatException. Fields are assigned in order, so a failure leaves data partly
		// overwritten with the earlier columns.
		data.gender = Integer.parseInt(values[1]);
		data.skinColor = Integer.parseInt(values[2]);
		data.modelImage = Integer.parseInt(values[3]);
		data.modelIndex = Integer.parseInt(values[4]);
		data.faceImage = Integer.parseInt(values[5]);
		data.faceIndex = Integer.parseInt(values[6]);
		data.noseImage = Integer.parseInt(values[7]);
		data.noseIndex = Integer.parseInt(values[8]);
		data.eyesImage = Integer.parseInt(values[9]);
		data.eyesMask = Integer.parseInt(values[10]);
		data.eyesColor = Integer.parseInt(values[11]);
		data.eyesIndex = Integer.parseInt(values[12]);
		data.feetImage = Integer.parseInt(values[13]);
		data.feetMask = Integer.parseInt(values[14]);
		data.feetColor = Integer.parseInt(values[15]);
		data.feetIndex = Integer.parseInt(values[16]);	
		data.hairImage = Integer.parseInt(values[17]);
		data.hairMask = Integer.parseInt(values[18]);
		data.hairColor = Integer.parseInt(values[19]);
		data.hairIndex = Integer.parseInt(values[20]);
		data.legsImage = Integer.parseInt(values[21]);
		data.legsMask = Integer.parseInt(values[22]);
		data.legsColor = Integer.parseInt(values[23]);
		data.legsIndex = Integer.parseInt(values[24]);
		data.chestImage = Integer.parseInt(values[25]);
		data.chestMask = Integer.parseInt(values[26]);
		data.chestColor = Integer.parseInt(values[27]);
		data.chestIndex = Integer.parseInt(values[28]);
		data.beardImage = Integer.parseInt(values[29]);
		data.beardColor = Integer.parseInt(values[30]);
		data.beardIndex = Integer.parseInt(values[31]);
		data.mouthImage = Integer.parseInt(values[32]);
		data.mouthMask = Integer.parseInt(values[33]);
		data.mouthColor = Integer.parseInt(values[34]);											
		data.mouthIndex = Integer.parseInt(values[35]);
		data.hatImage = Integer.parseInt(values[36]);
		data.hatMask = Integer.parseInt(values[37]);
		data.hatColor = Integer.parseInt(values[38]);
		data.hatIndex = Integer.parseInt(values[39]);
		data.glassesImage = Integer.parseInt(values[40]);
		data.glassesMask = Integer.parseInt(values[41]);
		data.glassesColor = Integer.parseInt(values[42]);
		data.glassesIndex = Integer.parseInt(values[43]);
		data.itemImage = Integer.parseInt(values[44]);
		data.itemMask = Integer.parseInt(values[45]);
		data.itemColor = Integer.parseInt(values[46]);
		data.itemIndex = Integer.parseInt(values[47]);
		data.backgroundImage = Integer.parseInt(values[48]);
		data.backgroundMask = Integer.parseInt(values[49]);
		data.backgroundColor = Integer.parseInt(values[50]);
		data.backgroundIndex = Integer.parseInt(values[51]);
	}	
}
