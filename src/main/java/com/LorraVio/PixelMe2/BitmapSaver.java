package com.LorraVio.PixelMe2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapSaver {
	

	Context context;
	AvatarManager prefs;
	
	BitmapSaver(Context con) {
		
		context = con;
		prefs = new AvatarManager(context);
		
	}
	
	private Paint createColorFilterPaint(int color) {
	    Paint paint = new Paint();

	    if(color==0){paint = null;}
	    else
	    {
		    PorterDuffColorFilter filter = new PorterDuffColorFilter(color,
		            PorterDuff.Mode.MULTIPLY);
		    paint.setColorFilter(filter);
	    }

	    return paint;
	}
	
	public int saveBitmap(Bitmap bm, String filename, Boolean isSaving) {
		
		int returnvalue=0;
		
		if(prefs.getPrefString("default", "external").equals("false"))
		{
			
			saveBitmapInternal(bm, filename, isSaving);
			
		}
		else
		{
		
			File dir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).toString(), "/PixelMe/");
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
			
			try {
				
				OutputStream fOut = new FileOutputStream(dir+"/"+filename+".png");
			    
				bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			    			
			    fOut.flush();
			    fOut.close();
			    
			    bm.recycle();
			    
			} catch (Exception e) {
				
				saveBitmapInternal(bm, filename, isSaving);
				returnvalue=1;
				return(returnvalue);
			}
			
			if(isSaving)
			{
				scanMedia(filename);
			}
	
		}
		return returnvalue;
		
	}

	public Bitmap composeAvatar(AvatarData p)
	{
		ImageSize avatarsize = new ImageSize(this);
		ImageSize imagesize = new ImageSize(this);
		Bitmap ImageBitmap;
		BitmapDrawable d=(BitmapDrawable)context.getResources().getDrawable(p.baseLayer);
		
		avatarsize.height = d.getBitmap().getHeight();
		avatarsize.width = d.getBitmap().getWidth();
		
		ImageBitmap = Bitmap.createBitmap(d.getBitmap().getWidth(), d.getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		Canvas comboImage = new Canvas(ImageBitmap);
		
		if(p.baseLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.baseLayer),new Matrix(),createColorFilterPaint(p.baseTint));
		}
				
		if(p.baseOverlayLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.baseOverlayLayer),new Matrix(),createColorFilterPaint(p.baseTint));
		}
		
		if(p.baseTopLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.baseTopLayer),new Matrix(),createColorFilterPaint(p.baseTint));
		}
		
		if(p.firstPlainLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.firstPlainLayer),new Matrix(),null);
		}
		
		if(p.firstTintedLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.firstTintedLayer),new Matrix(),createColorFilterPaint(p.firstTint));
		}
		
		if(p.secondPlainLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.secondPlainLayer),new Matrix(),null);
		}
		
		if(p.secondTintedLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.secondTintedLayer),new Matrix(),createColorFilterPaint(p.secondTint));
		}
		
		if(p.sharedTintBackLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.sharedTintBackLayer),new Matrix(),createColorFilterPaint(p.sharedTint));
		}
		
		if(p.sharedTintFrontLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.sharedTintFrontLayer),new Matrix(),createColorFilterPaint(p.sharedTint));
		}
		
		if(p.thirdPlainLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.thirdPlainLayer),new Matrix(),null);
		}
		
		if(p.thirdTintedLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.thirdTintedLayer),new Matrix(),createColorFilterPaint(p.thirdTint));
		}

		if(p.fourthPlainLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.fourthPlainLayer),new Matrix(),null);
		}
		
		if(p.fourthTintedLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.fourthTintedLayer),new Matrix(),createColorFilterPaint(p.fourthTint));
		}

		if(p.singleTintedLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.singleTintedLayer),new Matrix(),createColorFilterPaint(p.singleTint));
		}
		
		if(p.middlePlainLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.middlePlainLayer),new Matrix(),null);
		}
		
		// The switchable layer takes the base tint in mode 0 and the alternate tint in mode 1
		if((p.switchableTintMode==0)&&(p.switchableLayer!=0))
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.switchableLayer),new Matrix(),createColorFilterPaint(p.baseTint));
		}
		
		if((p.switchableTintMode==1)&&(p.switchableLayer!=0))
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.switchableLayer),new Matrix(),createColorFilterPaint(p.alternateTint));
		}

		if(p.fifthPlainLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.fifthPlainLayer),new Matrix(),null);
		}

		if(p.fifthTintedLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.fifthTintedLayer),new Matrix(),createColorFilterPaint(p.fifthTint));
		}

		if(p.sixthPlainLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.sixthPlainLayer),new Matrix(),null);
		}

		if(p.sixthTintedLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.sixthTintedLayer),new Matrix(),createColorFilterPaint(p.sixthTint));
		}

		if(p.seventhPlainLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.seventhPlainLayer),new Matrix(),null);
		}

		if(p.seventhTintedLayer!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.seventhTintedLayer),new Matrix(),createColorFilterPaint(p.seventhTint));
		}
		
		comboImage.save();

		int backbackground=p.backgroundLayer;
		int backbackgroundcolor=p.backgroundTintLayer;
		
		if((backbackground==0)&&(backbackgroundcolor==0))
		{
			backbackground=R.drawable.background;
		}
		
		BitmapDrawable b=(BitmapDrawable)context.getResources().getDrawable(backbackground==0 ? backbackgroundcolor : backbackground);
		imagesize.height = b.getBitmap().getHeight();
		imagesize.width = b.getBitmap().getWidth();
		
		// Center the avatar horizontally and place it at 20% of the background height
		int shiftx=(imagesize.width-avatarsize.width)/2;
		int shifty=(int) (imagesize.height*(0.2));
		
		Bitmap img = Bitmap.createBitmap(imagesize.width, imagesize.height, Bitmap.Config.ARGB_8888);
		Canvas compImage=new Canvas (img);
		
		if(backbackground!=0)
		{
			compImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), backbackground),new Matrix(),null);
		}
		
		if(backbackgroundcolor!=0)
		{
			compImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), backbackgroundcolor),new Matrix(),createColorFilterPaint(p.backgroundTint));
		}
		
		compImage.drawBitmap(ImageBitmap, shiftx, shifty, null);
		
		compImage.save();
		
		return(img);
		
	}
	
	public File getImageFile(String filename)
	{
if(prefs.getPrefString("default", "external").equals("false"))
		
		{
	        
	        File fileName = new File(context.getFilesDir(), filename + ".png");
	        
	        return(fileName);
			
		}
		else
		{
			File fileName = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString(), "/PixelMe/"+filename+".png");
			
			return(fileName);
		}
	    
	}
	
	public int saveBitmapInternal(Bitmap bm, String filename, Boolean isSaving){
		
	//Internal Storage	
		int returnvalue=0;
		prefs.setPrefString("default", "external","false");
        try{

            Log.d("SaveBitmap", "Saving internally "+filename+".png");
            OutputStream fOut=context.openFileOutput((filename + ".png"), Context.MODE_WORLD_READABLE);        
        
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        
            fOut.flush();
            fOut.close();
        
            bm.recycle();
            
        } catch(Exception e){
        	
            e.printStackTrace();
            returnvalue=1;
            return(returnvalue);
        }
        if(isSaving)
        {
        	scanMedia(filename);
        }   
        
        return(returnvalue);
	}
	public void scanMedia(String filename)
	{
		MediaScannerConnection.scanFile(context,
			    new String[] { getImageFile(filename).getAbsolutePath() }, null ,null );	
	}
}
