package com.LorraVio.PixelMe2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class LoadingActivity extends Activity {
	
	AvatarManager preferences;
	Context context;
	Handler handler;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		
		context=this;

		preferences=new AvatarManager(getApplicationContext());
		
		// On first run, resets the avatar names and creates the default avatars
		if(preferences.getPrefString("default", "firstrun")==""){
			
			// The marker is written first; then the stored names are cleared before the default
			// avatars are recreated.
			preferences.setPrefString("default", "firstrun", "false");
			preferences.removePref("default", "avatarnames");
			preferences.createDefaultAvatars();
		}
		// Registration runs on its own thread while the splash screen shows.
		new Thread(new RegistrationTask(this)).start();
		
		// The main screen launches after 2000 ms, whether or not the registration thread has
		// finished, unless the splash has ended before.
		handler = new Handler();
		handler.postDelayed(new LaunchMainRunnable(this), 2000);
		
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
