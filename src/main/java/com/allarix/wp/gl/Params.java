/*
 * Keeps whether the water takes a random colour, read from the preferences on each update.
 */
package com.allarix.wp.gl;

import android.content.Context;
import android.content.SharedPreferences;

import com.allarix.wp.lib.gl.IParams;
import com.allarix.wp.lib.gl.JokoRenderer;

public class Params implements IParams
{
	boolean randomColors;
	
	/**
	 * A change of RANDOM_COLORS needs a deep refresh.
	 */
	@Override
	public boolean update(Context context, SharedPreferences prefs, String key, boolean standardRender)
	{
		boolean old = this.randomColors;
		this.randomColors = prefs.getBoolean(JokoRenderer.RANDOM_COLORS, false);
		// Any other key, or the same value written again, returns false, so no rebuild.
		return this.randomColors != old;
	}
}
