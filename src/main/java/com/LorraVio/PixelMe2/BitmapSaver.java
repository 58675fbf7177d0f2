/*
 * Builds avatar pictures and stores them as PNG files. composeAvatar stacks tinted and untinted
 * drawable layers into one bitmap and centres it on a background. saveBitmap writes a bitmap to a
 * PixelMe folder under the public Pictures directory, or to app-private storage through
 * saveBitmapInternal when the stored external setting is "false" or the external write fails.
 * getImageFile and scanMedia read the same setting, so they resolve to wherever that setting
 * currently points.
 */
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
	/**
	 * Holds the external storage setting; saveBitmapInternal rewrites it to "false", which moves
	 * every later save and lookup to internal storage.
	 */
	AvatarManager prefs;
	
	BitmapSaver(Context con) {
		
		context = con;
		prefs = new AvatarManager(context);
		
	}
	
	/**
	 * Returns null for colour 0, so that layer is drawn unchanged. Otherwise a MULTIPLY tint
	 * scales each channel: white pixels take the colour exactly and darker pixels keep their
	 * shading.
	 */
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
	
	/**
	 * Returns 0 on success and 1 when the external write failed; in that case the internal
	 * fallback runs, but its own result is not returned. On success the bitmap is recycled, so
	 * callers must not draw it again. isSaving asks for a media scan of the written file.
	 */
	public int saveBitmap(Bitmap bm, String filename, Boolean isSaving) {
		
		int returnvalue=0;
		
		if(prefs.getPrefString("default", "external").equals("false"))
		{
			
			returnvalue = saveBitmapInternal(bm, filename, isSaving);
			
		}
		else
		{
		
			File dir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).toString(), "/PixelMe/");
			// If mkdirs fails, opening the stream below throws and control passes to the internal
			// fallback.
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
			
			try (OutputStream fOut = new FileOutputStream(dir+"/"+filename+".png")) {
				
			    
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

	/**
	 * Layers are drawn in a fixed order, and each later layer covers the earlier ones; a resource
	 * id of 0 means that layer is absent. Eyes, feet, legs, chest, mouth, hat, glasses and item
	 * are drawn untinted, each with a separate tinted mask on top. Model, face and nose take the
	 * skin colour directly, and hair and beard are tinted directly.
	 */
	public Bitmap composeAvatar(AvatarData p)
	{
		ImageSize avatarsize = new ImageSize(this);
		ImageSize imagesize = new ImageSize(this);
		Bitmap ImageBitmap;
		BitmapDrawable d=(BitmapDrawable)context.getResources().getDrawable(p.modelImage);
		
		avatarsize.height = d.getBitmap().getHeight();
		avatarsize.width = d.getBitmap().getWidth();
		
		// The avatar canvas takes the model drawable's size, and every layer is drawn at the
		// top-left with an identity matrix, so any part beyond that size is clipped.
		ImageBitmap = Bitmap.createBitmap(d.getBitmap().getWidth(), d.getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		Canvas comboImage = new Canvas(ImageBitmap);
		
		if(p.modelImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.modelImage),new Matrix(),createColorFilterPaint(p.skinColor));
		}
				
		if(p.faceImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.faceImage),new Matrix(),createColorFilterPaint(p.skinColor));
		}
		
		if(p.noseImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.noseImage),new Matrix(),createColorFilterPaint(p.skinColor));
		}
		
		if(p.eyesImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.eyesImage),new Matrix(),null);
		}
		
		if(p.eyesMask!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.eyesMask),new Matrix(),createColorFilterPaint(p.eyesColor));
		}
		
		if(p.feetImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.feetImage),new Matrix(),null);
		}
		
		if(p.feetMask!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.feetMask),new Matrix(),createColorFilterPaint(p.feetColor));
		}
		
		if(p.hairImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.hairImage),new Matrix(),createColorFilterPaint(p.hairColor));
		}
		
		if(p.hairMask!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.hairMask),new Matrix(),createColorFilterPaint(p.hairColor));
		}
		
		if(p.legsImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.legsImage),new Matrix(),null);
		}
		
		if(p.legsMask!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.legsMask),new Matrix(),createColorFilterPaint(p.legsColor));
		}

		if(p.chestImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.chestImage),new Matrix(),null);
		}
		
		if(p.chestMask!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.chestMask),new Matrix(),createColorFilterPaint(p.chestColor));
		}

		if(p.beardImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.beardImage),new Matrix(),createColorFilterPaint(p.beardColor));
		}
		
		if(p.mouthImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.mouthImage),new Matrix(),null);
		}
		
		// The mouth mask takes the skin colour for gender 0 and the mouth colour for gender 1
		if((p.gender==0)&&(p.mouthMask!=0))
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.mouthMask),new Matrix(),createColorFilterPaint(p.skinColor));
		}
		
		if((p.gender==1)&&(p.mouthMask!=0))
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.mouthMask),new Matrix(),createColorFilterPaint(p.mouthColor));
		}

		if(p.hatImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.hatImage),new Matrix(),null);
		}

		if(p.hatMask!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.hatMask),new Matrix(),createColorFilterPaint(p.hatColor));
		}

		if(p.glassesImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.glassesImage),new Matrix(),null);
		}

		if(p.glassesMask!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.glassesMask),new Matrix(),createColorFilterPaint(p.glassesColor));
		}

		if(p.itemImage!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.itemImage),new Matrix(),null);
		}

		if(p.itemMask!=0)
		{
			comboImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), p.itemMask),new Matrix(),createColorFilterPaint(p.itemColor));
		}
		
		comboImage.save();

		int backgroundImage=p.backgroundImage;
		int backgroundMask=p.backgroundMask;
		
		// When neither background layer is set, the default background drawable is used, so the
		// output always has a size to work from.
		if((backgroundImage==0)&&(backgroundMask==0))
		{
			backgroundImage=R.drawable.background;
		}
		
		// The background image fixes the output size, or the mask when there is no image.
		BitmapDrawable b=(BitmapDrawable)context.getResources().getDrawable(backgroundImage==0 ? backgroundMask : backgroundImage);
		imagesize.height = b.getBitmap().getHeight();
		imagesize.width = b.getBitmap().getWidth();
		
		// Center the avatar horizontally and place it at 20% of the background height
		int shiftx=(imagesize.width-avatarsize.width)/2;
		// Example: a 480x800 background and a 200x400 avatar give shiftx (480-200)/2 = 140 and
		// shifty 800*0.2 = 160. An avatar wider than the background gets a negative shiftx and is
		// cut on both sides.
		int shifty=(int) (imagesize.height*(0.2));
		
		Bitmap img = Bitmap.createBitmap(imagesize.width, imagesize.height, Bitmap.Config.ARGB_8888);
		Canvas compImage=new Canvas (img);
		
		// The background image is drawn first, then the tinted mask over it, and the avatar last
		// on top.
		if(backgroundImage!=0)
		{
			compImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), backgroundImage),new Matrix(),null);
		}
		
		if(backgroundMask!=0)
		{
			compImage.drawBitmap(BitmapFactory.decodeResource(context.getResources(), backgroundMask),new Matrix(),createColorFilterPaint(p.backgroundColor));
		}
		
		compImage.drawBitmap(ImageBitmap, shiftx, shifty, null);
		
		compImage.save();
		
		return(img);
		
	}
	
	/**
	 * Builds the same paths the two save methods write to, chosen by the same setting, so the
	 * result matches a saved file only while that setting has not changed since the save.
	 */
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
	
	/**
	 * The setting is switched to internal before the write, so later lookups point to internal
	 * storage even if this write fails. Returns 0 on success and 1 on failure, and a failure
	 * requests no scan. The bitmap is recycled on success.
	 */
	public int saveBitmapInternal(Bitmap bm, String filename, Boolean isSaving){
		
	//Internal Storage	
		int returnvalue=0;
		prefs.setPrefString("default", "external","false");
        // Writes into the app's files directory, the same place getImageFile resolves through
        // getFilesDir.
        try (OutputStream fOut=context.openFileOutput((filename + ".png"), Context.MODE_WORLD_READABLE)) {

            Log.d("SaveBitmap", "Saving internally "+filename+".png");
        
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
	/**
	 * Passes the resolved path to the system media scanner with no MIME type and no completion
	 * callback, so the image can appear in gallery apps; it does not wait for the scan.
	 */
	public void scanMedia(String filename)
	{
		MediaScannerConnection.scanFile(context,
			    new String[] { getImageFile(filename).getAbsolutePath() }, null ,null );	
	}
}
