/*
 * Shows the about screen. Its link handlers each open a fixed web or store address through
 * openUrl, which sends an ACTION_VIEW intent.
 */
package com.LorraVio.PixelMe2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class AboutActivity extends Activity {
	
	ImageView boyImage,girlImage;

    /**
     * Whichever installed app handles the URI's scheme opens it: a market: URI goes to the store
     * app and http or https links go to a browser.
     */
    private void openUrl(String url)
    {
        Intent openSite = new Intent(android.content.Intent.ACTION_VIEW);
        openSite.setData(Uri.parse(url));
        startActivity(openSite);
    }
    
    /**
     * These handlers are public and take a View, which is the form Android's XML onClick attribute
     * requires.
     */
    public void AppsButton(View v){
    	openUrl("market://search?q=pub:ExampleStudio");
    }
    
    public void SiteFacebook(View v){
    	openUrl("http://www.facebook.com/pages/ExampleStudio/100000000000000");
    }
    
    public void SiteLorravio(View v){
    	openUrl("http://www.examplestudio.example");
    }
    
    public void SiteTwitter(View v){
    	openUrl("https://twitter.com/ExampleStudio");
    }
    
    /**
     * Built during field initialisation with this activity, then registered in onCreate once the
     * girl image view exists.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener=new AboutLayoutListener(this); 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);
		
		boyImage=(ImageView)findViewById(R.id.iAboutBoy);
		girlImage=(ImageView)findViewById(R.id.iAboutGirl);
		
		// A global layout listener is called after layout passes, when the image has real measured
		// sizes.
		girlImage.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		
	}

}
