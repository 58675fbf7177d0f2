package com.LorraVio.PixelMe2;

//Width and height used for the avatar bitmaps
public class CanvasSize
{
	/**
	 * Both stay 0 until assigned after construction.
	 */
	public int width;
	public int height;
	final NewAvatarActivity activity;

	public CanvasSize(NewAvatarActivity activity)
	{
		this.activity = activity;
	}
}
