package com.LorraVio.PixelMe2;

import android.content.Context;

/**
 * Converts AvatarData to and from one comma-separated line of 52 fields. column0 is kept as text
 * and column1 through column51 as integers.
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
		// column0 is written as is. It must not contain a comma, or every later field shifts and
		// deserialize reads the wrong values.
		sb.append(data.column0).append(",");
		sb.append(data.column1).append(",");
		sb.append(data.column2).append(",");
		sb.append(data.column3).append(",");
		sb.append(data.column4).append(",");		
		sb.append(data.column5).append(",");
		sb.append(data.column6).append(",");
		sb.append(data.column7).append(",");
		sb.append(data.column8).append(",");
		sb.append(data.column9).append(",");
		sb.append(data.column10).append(",");
		sb.append(data.column11).append(",");
		sb.append(data.column12).append(",");
		sb.append(data.column13).append(",");
		sb.append(data.column14).append(",");
		sb.append(data.column15).append(",");
		sb.append(data.column16).append(",");
		sb.append(data.column17).append(",");
		sb.append(data.column18).append(",");
		sb.append(data.column19).append(",");
		sb.append(data.column20).append(",");
		sb.append(data.column21).append(",");
		sb.append(data.column22).append(",");
		sb.append(data.column23).append(",");
		sb.append(data.column24).append(",");
		sb.append(data.column25).append(",");
		sb.append(data.column26).append(",");
		sb.append(data.column27).append(",");
		sb.append(data.column28).append(",");
		sb.append(data.column29).append(",");
		sb.append(data.column30).append(",");
		sb.append(data.column31).append(",");
		sb.append(data.column32).append(",");											
		sb.append(data.column33).append(",");
		sb.append(data.column34).append(",");
		sb.append(data.column35).append(",");
		sb.append(data.column36).append(",");
		sb.append(data.column37).append(",");
		sb.append(data.column38).append(",");
		sb.append(data.column39).append(",");
		sb.append(data.column40).append(",");
		sb.append(data.column41).append(",");
		sb.append(data.column42).append(",");
		sb.append(data.column43).append(",");
		sb.append(data.column44).append(",");
		sb.append(data.column45).append(",");
		sb.append(data.column46).append(",");
		sb.append(data.column47).append(",");		
		sb.append(data.column48).append(",");										
		sb.append(data.column49).append(",");
		sb.append(data.column50).append(",");
		// The last field has no trailing comma. The field order here must match the indices used
		// in deserialize.
		sb.append(data.column51);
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
		data.column0 = values[0];
		// split drops trailing empty strings. So an empty source gives one value, and fewer than
		// 52 values throws ArrayIndexOutOfBoundsException. A non-integer field throws
		// NumberFormatException. Fields are assigned in order, so a failure leaves data partly
		// overwritten with the earlier columns.
		data.column1 = Integer.parseInt(values[1]);
		data.column2 = Integer.parseInt(values[2]);
		data.column3 = Integer.parseInt(values[3]);
		data.column4 = Integer.parseInt(values[4]);
		data.column5 = Integer.parseInt(values[5]);
		data.column6 = Integer.parseInt(values[6]);
		data.column7 = Integer.parseInt(values[7]);
		data.column8 = Integer.parseInt(values[8]);
		data.column9 = Integer.parseInt(values[9]);
		data.column10 = Integer.parseInt(values[10]);
		data.column11 = Integer.parseInt(values[11]);
		data.column12 = Integer.parseInt(values[12]);
		data.column13 = Integer.parseInt(values[13]);
		data.column14 = Integer.parseInt(values[14]);
		data.column15 = Integer.parseInt(values[15]);
		data.column16 = Integer.parseInt(values[16]);	
		data.column17 = Integer.parseInt(values[17]);
		data.column18 = Integer.parseInt(values[18]);
		data.column19 = Integer.parseInt(values[19]);
		data.column20 = Integer.parseInt(values[20]);
		data.column21 = Integer.parseInt(values[21]);
		data.column22 = Integer.parseInt(values[22]);
		data.column23 = Integer.parseInt(values[23]);
		data.column24 = Integer.parseInt(values[24]);
		data.column25 = Integer.parseInt(values[25]);
		data.column26 = Integer.parseInt(values[26]);
		data.column27 = Integer.parseInt(values[27]);
		data.column28 = Integer.parseInt(values[28]);
		data.column29 = Integer.parseInt(values[29]);
		data.column30 = Integer.parseInt(values[30]);
		data.column31 = Integer.parseInt(values[31]);
		data.column32 = Integer.parseInt(values[32]);
		data.column33 = Integer.parseInt(values[33]);
		data.column34 = Integer.parseInt(values[34]);											
		data.column35 = Integer.parseInt(values[35]);
		data.column36 = Integer.parseInt(values[36]);
		data.column37 = Integer.parseInt(values[37]);
		data.column38 = Integer.parseInt(values[38]);
		data.column39 = Integer.parseInt(values[39]);
		data.column40 = Integer.parseInt(values[40]);
		data.column41 = Integer.parseInt(values[41]);
		data.column42 = Integer.parseInt(values[42]);
		data.column43 = Integer.parseInt(values[43]);
		data.column44 = Integer.parseInt(values[44]);
		data.column45 = Integer.parseInt(values[45]);
		data.column46 = Integer.parseInt(values[46]);
		data.column47 = Integer.parseInt(values[47]);
		data.column48 = Integer.parseInt(values[48]);
		data.column49 = Integer.parseInt(values[49]);
		data.column50 = Integer.parseInt(values[50]);
		data.column51 = Integer.parseInt(values[51]);
	}	
}
