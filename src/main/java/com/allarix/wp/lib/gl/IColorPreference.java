/*
 * Picks water colours from a fixed palette.
 */
package com.allarix.wp.lib.gl;

import java.util.Random;

public interface IColorPreference
{
	/**
	 * The Material palette's 500 shades.
	 */
	int[] MATERIAL_COLORS = {0xfff44336, 0xffe91e63, 0xff9c27b0, 0xff673ab7, 0xff3f51b5, 0xff2196f3, 0xff03a9f4,
			0xff00bcd4, 0xff009688, 0xff4caf50, 0xff8bc34a, 0xffcddc39, 0xffffeb3b, 0xffffc107, 0xffff9800, 0xffff5722,
			0xff795548, 0xff9e9e9e, 0xff607d8b};
	
	static int getRandomMaterialColor(Random rand)
	{
		// nextInt gives 0 to length - 1, so each entry is equally likely and the index is always
		// in range.
		return MATERIAL_COLORS[rand.nextInt(MATERIAL_COLORS.length)];
	}
}
