/*
 * Small loading dialog set in the asset font bitfont.ttf. Each time it starts, it posts a
 * DismissAvatarRunnable to run one second later.
 */
package com.LorraVio.PixelMe2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/** Custom small loading dialog */

public class LoadingAvatarDialog extends Dialog{
	
	Context context;

	public LoadingAvatarDialog(Context context) {
		super(context);
		// The context is kept to reach the assets in onCreate.
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loadingavatar);
		
		TextView loadingView=(TextView)findViewById(R.id.tVloading);
		
		Typeface bitFont=Typeface.createFromAsset(context.getAssets(), "bitfont.ttf");
		loadingView.setTypeface(bitFont);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The Handler binds to the looper of the thread calling onStart, normally the main thread,
		// and the runnable runs there.
		Handler showDialog=new Handler();
		showDialog.postDelayed(new DismissAvatarRunnable(this), 1000);
	}

}
