package com.LorraVio.PixelMe2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Adapter over GalleryActivity's static avatar path and name lists; each cell shows a thumbnail
 * sized to the gallery background image.
 */
public class GalleryAdapter extends BaseAdapter 
{
	//The context
	Context context;
	
	//The dimensions of the thumbnails to be displayed in the adapter	
	private ThumbnailSize sizes = new ThumbnailSize(this);
	
	//The listener for when the item is clicked
	private View.OnClickListener clickListener = new GalleryItemClickListener(this);
	
	//Constructor
	GalleryAdapter(Context context)
	{
		this.context = context;
		
		//Retrieve a background, specifically to get the one with the appropriate dimensions of the images in the GalleryView
		BitmapDrawable bitmap = (BitmapDrawable) this.context.getResources().getDrawable(R.drawable.gallerypicbackground);
		// The thumbnail size is the background drawable's pixel size, so changing that image
		// changes every thumbnail and frame.
		sizes.height = bitmap.getBitmap().getHeight();
		sizes.width = bitmap.getBitmap().getWidth();		
	}
	
	//Desc : In order for a decoded image to be a thumbnail, we have to know how large of a sample size we should have for a 
	//given width and height
	//Returns : The sample size to use for a thumbnail
	public int calculateInSampleSize(BitmapFactory.Options options, int width, int height)
	{
		//Dimensions of the image
	    final int imageHeight = options.outHeight;
	    final int imageWidth = options.outWidth;
	    
	    //The sample size
	    int inSampleSize = 1;	    

	    // An image already within the target returns 1. If the file can't be decoded, outWidth and
	    // outHeight are -1, so 1 is also returned. Example: 1000x800 with a 200x200 target gives
	    // ratios 5 and 4; the smaller, 4, gives a 250x200 bitmap.
	    if (imageHeight > height || imageWidth > width) 
	    {	        
	        //Calculate ratios of height and width to requested height and width
	        final int heightRatio = Math.round((float) imageHeight / (float) height);
	        final int widthRatio = Math.round((float) imageWidth / (float) width);

	        //Choose the smallest ratio as inSampleSize value, this will guarantee
	        //a final image with both dimensions larger than or equal to the
	        //requested height and width.
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }

	    return inSampleSize;
	}
	
	//Desc : Load a bitmap from a file with a specified size, so that we don't get an OutOfMemoryError trying
	//to load every single image
	//Returns : The thumbnail
	public Bitmap loadThumbnail(String path, int width, int height)
	{
		//Options object with the INJustDecodeBounds flag set to true, this means we won't actually get the bitmap out from
		//the file, but values for the image dims
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    // This pass returns no bitmap; it only fills outWidth and outHeight.
	    BitmapFactory.decodeFile(path, options);

	    //With the options values, now we want to calculate the particular sample size
	    options.inSampleSize = calculateInSampleSize(options, width, height);

	    //Turn auto-decode of bounds info off, so that every time the file is read, we actually get data as oppposed to reading the sample size from a header	    
	    options.inJustDecodeBounds = false;
	    
	    //Return the thumbnail
	    return BitmapFactory.decodeFile(path, options);
	}	
	
	@Override
	public int getCount() 
	{
		// avatarNames must be at least as long as avatarPaths, since getView indexes both by
		// position.
		return GalleryActivity.avatarPaths.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Clicks read their data from the view's tag bundle, not from an item object or ID.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{		
		// A new layout is inflated and a thumbnail decoded on every call; the passed view is not
		// reused.
		FrameLayout layout = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.view_galleryitem, parent, false);
		ImageView mainView = (ImageView) layout.findViewById(R.id.iVimage);		
		ImageView frameView = (ImageView) layout.findViewById(R.id.iVframe);
		
		//Try to set the image, a failure is only logged
		try
		{
			//Load and set the avatar image
			mainView.setImageBitmap(this.loadThumbnail(GalleryActivity.avatarPaths.get(position), this.sizes.width, this.sizes.height));	
		}
		catch(Exception e)
		{
			// A failed load leaves the cell without an image, but the frame size and click data
			// are still set.
			e.printStackTrace();
		}
		
		//Set the frame image width and height
		frameView.setLayoutParams(new FrameLayout.LayoutParams(this.sizes.width, this.sizes.height));
		
		//Create the bundle to store information about the avatar
		Bundle bundle = new Bundle();
		bundle.putString("path", GalleryActivity.avatarPaths.get(position));
		bundle.putString("filename", GalleryActivity.avatarNames.get(position));
		bundle.putInt("position", position);
		// The tag travels to GalleryItemClickListener, which forwards it as the "bundle" intent
		// extra.
		layout.setTag(bundle);
					
		layout.setOnClickListener(this.clickListener);
		return layout;
	}	
}
