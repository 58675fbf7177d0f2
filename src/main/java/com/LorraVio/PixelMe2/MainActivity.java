package com.LorraVio.PixelMe2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;

import com.LorraVio.LorraVioSDK.AdSdk;
import com.android.vending.billing.IInAppBillingService;

public class MainActivity extends Activity {
	
	AvatarManager preferences;
	/**
	 * StoreActivity reads the static billingService and loads no prices while it is null.
	 */
	ServiceConnection serviceConnection=new BillingServiceConnection2(this);
	static IInAppBillingService billingService;
	
	final void startBackgroundWork(){
		Thread doBackgroundWork=new Thread(
				new PurchaseQueryTask2(this));
		doBackgroundWork.start();
		
	}
	
	public void AboutOnClick(View v){
		Intent startActivity=new Intent(this,AboutActivity.class);
		startActivity(startActivity);
	}
	
	public void GalleryOnClick(View v){
		Intent startActivity=new Intent(this,GalleryActivity.class);
		startActivity(startActivity);
	}
	
	public void NewAvatarOnClick(View v){
		
		Intent startActivity=new Intent(this,NewAvatarActivity.class);
		startActivity(startActivity);

	}
	
	public void StoreOnClick(View v){
		Intent startActivity=new Intent(this,StoreActivity.class);
		startActivity(startActivity);
	}
	
	@Override
	public void onBackPressed() {
		// Leaving by back clears the resume flag and the resumedavatar prefs and ends the SDK
		// session, all before the activity finishes.
		preferences.setPrefString("default", "resume", "no");
		preferences.clearPrefs("resumedavatar");
		AdSdk sdkManager = AdSdk.getInstance(this);
		sdkManager.endSession();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		
		preferences=new AvatarManager(getApplicationContext());
		
		// On first run, starts the background setup
		if(preferences.getPrefString("default", "firstrun")==""){
			
			preferences.setPrefString("default", "firstrun", "false");
			
			Thread doBackgroundWork=new Thread(
					new BillingSetupRunnable(this));
			doBackgroundWork.start();
			
		}
		
		// Binds with an implicit action intent; onDestroy unbinds serviceConnection.
		bindService(
				new Intent(
						"com.android.vending.billing.InAppBillingService.BIND"),
				serviceConnection, Context.BIND_AUTO_CREATE);
		
		AdSdk sdkManager = AdSdk.getInstance(this);
		sdkManager.init(new SdkCallback(this));

	}
	
	@Override
    public void onDestroy(){
		// serviceConnection is assigned at construction, so this check always passes.
		if(serviceConnection!=null) unbindService(serviceConnection);
	    super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	AdSdk sdkManager = AdSdk.getInstance(this);
    	// SDK pause and resume follow the activity's own lifecycle.
    	sdkManager.onPause();
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	AdSdk sdkManager = AdSdk.getInstance(this);
    	sdkManager.onResume();
    	super.onResume();
    }

}
