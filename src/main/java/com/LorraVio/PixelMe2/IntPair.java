/*
 * Mutable pair of ints; the constructor goes through set.
 */
package com.LorraVio.PixelMe2;

public class IntPair
{
	public int posX;
	public int posY;

	IntPair(int x, int y)
	{
		set(x, y);
	}

	public void set(int x, int y)
	{
		posX = x;
		posY = y;
	}
}
