/*
 * Mutable width and height that GalleryAdapter fills from its gallery background drawable.
 */
package com.LorraVio.PixelMe2;

public class ThumbnailSize 
{
	public int height;
	public int width;
	final GalleryAdapter adapter;
	
	public ThumbnailSize(GalleryAdapter adapter) 
	{
		this.adapter = adapter;
	}
}
