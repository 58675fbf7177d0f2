package com.LorraVio.PixelMe2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * Two-button dialog whose choice is kept in the static NewAvatarActivity.buyAvatarChosen: buy sets it
 * true, cancel sets it false.
 */
public class BuyAvatarDialog extends Dialog 
{	
	ImageButton cancelButton;
	ImageButton buyButton;
	
	private View.OnTouchListener cancelListener = new BuyAvatarCancelListener(this);
	private View.OnTouchListener buyListener = new BuyAvatarBuyListener(this);
	
	Context context;
	
	//Constructor
	public BuyAvatarDialog(Context context) 
	{
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		setContentView(R.layout.dialog_buyavatar);
		
		//Connect these instance variables to the objects in the UI
		this.cancelButton = (ImageButton) findViewById(R.id.iBCancel);
		this.buyButton = (ImageButton) findViewById(R.id.iBBuy);
		
		this.cancelButton.setOnTouchListener(this.cancelListener);
		this.buyButton.setOnTouchListener(this.buyListener);
		
		// Reset on every creation. Closing the dialog without either button therefore leaves
		// buyAvatarChosen false.
		NewAvatarActivity.buyAvatarChosen = false;
	}
}
