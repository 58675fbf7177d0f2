/*
 * Home screen that opens the about, gallery, new avatar and store screens. It binds the in-app
 * billing service for its whole lifetime and forwards pause, resume and back to the ad SDK. On
 * first run it sets the run flag and starts a DefaultAvatarsRunnable on its own thread.
 */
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
	ServiceConnection serviceConnection=new BillingServiceConnection2(this);
	/**
	 * Static so that StoreActivity can copy it in its onCreate; while it is null, the store loads
	 * no prices.
	 */
	static IInAppBillingService billingService;
	
	/**
	 * Runs a PurchaseQueryTask2 on a new thread so its work stays off the main thread.
	 */
	final void startBackgroundWork(){
		Thread doBackgroundWork=new Thread(
				new PurchaseQueryTask2(this));
		doBackgroundWork.start();
		
	}
	
	public void AboutOnClick(View v){
		startActivity(new Intent(this,AboutActivity.class));
	}
	
	public void GalleryOnClick(View v){
		startActivity(new Intent(this,GalleryActivity.class));
	}
	
	public void NewAvatarOnClick(View v){
		
		startActivity(new Intent(this,NewAvatarActivity.class));

	}
	
	public void StoreOnClick(View v){
		startActivity(new Intent(this,StoreActivity.class));
	}
	
	@Override
	public void onBackPressed() {
		// The resume flag and the resumedavatar preferences are cleared only on back, not in
		// onDestroy.
		preferences.setPrefString("default", "resume", "no");
		preferences.clearPrefs("resumedavatar");
		AdSdk.getInstance(this).endSession();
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
			
			new Thread(new DefaultAvatarsRunnable(this)).start();
			
		}
		
		// BIND_AUTO_CREATE starts the service if needed; the binding lasts until onDestroy unbinds
		// serviceConnection.
		bindService(
				new Intent(
						"com.android.vending.billing.InAppBillingService.BIND"),
				serviceConnection, Context.BIND_AUTO_CREATE);
		
		// The ad SDK is initialised here, and onPause and onResume below forward each lifecycle
		// change to it.
		AdSdk.getInstance(this).init(new SdkCallback(this));

	}
	
	@Override
    public void onDestroy(){
		if(serviceConnection!=null) unbindService(serviceConnection);
	    super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	AdSdk.getInstance(this).onPause();
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	AdSdk.getInstance(this).onResume();
    	super.onResume();
    }

}
