/*
 * Lists saved avatars in a grid, rebuilding their file paths from the names AvatarManager stores
 * each time the screen resumes. GalleryItemActivity shares the static avatarPaths and avatarNames
 * lists and steps through them by index. Both lists must therefore keep the same length and order.
 */
package com.LorraVio.PixelMe2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends Activity {
	
	static ArrayList<String> avatarPaths;
	
	static ArrayList<String> avatarNames;
	
	GridView avatarGrid;
	
	Context appContext;
	
	/**Loads avatar paths and names from the preferences. Called by onResume()*/
	public void loadAvatars(){
		AvatarManager avatarManager=new AvatarManager(appContext);
		String[] avatars=avatarManager.getAvatarNames();
		
		avatarPaths=new ArrayList();
		avatarNames=new ArrayList();
		
		File dirPath=null;
		String defaultSet=avatarManager.getPrefString("default", "external");
		// Only the stored value "false" selects the app's private files directory; any other value
		// uses the public Pictures/PixelMe directory.
		if(defaultSet.equals("false")){
			dirPath=appContext.getFilesDir();
		}else{
			dirPath=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString(),
					"/PixelMe/");
		}
		for(int i=0;i<avatars.length;i++){
			// Empty names are skipped. In the external case a name "cat" becomes
			// <Pictures>/PixelMe/cat.png, and the name is added at the same index.
			if(avatars[i].length()>0){
				
				avatarPaths.add(dirPath+"/"+avatars[i]+".png");
				avatarNames.add(avatars[i]);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_gallery);
		
		appContext=getApplicationContext();
	}
	
	@Override
	protected void onResume() {
		// The lists are reloaded before the adapter is built, so the grid shows avatars saved or
		// deleted while this screen was away.
		loadAvatars();
		if(avatarPaths.size()==0){
			TextView noItems=(TextView)findViewById(R.id.tVnoitems);
			Typeface font=Typeface.createFromAsset(getAssets(), "bitfont.ttf");
			noItems.setTypeface(font);
			noItems.setVisibility(View.VISIBLE);
			
		}
		avatarGrid=(GridView)findViewById(R.id.gVgallery);
		avatarGrid.setAdapter(new GalleryAdapter(this));
		
		super.onResume();
	}
	
	@Override
	public void onStop() {
		// Finishing on every stop means the next visit builds this screen from scratch instead of
		// resuming it.
		finish();
		super.onStop();
	}
	

}
