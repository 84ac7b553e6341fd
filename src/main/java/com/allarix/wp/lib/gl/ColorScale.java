package com.allarix.wp.lib.gl;

/**
 * One ARGB colour, which a sprite is tinted with.
 */
public class ColorScale
{
	public final int color;
	
	public ColorScale(int color)
	{
		this.color = color;
	}
}
