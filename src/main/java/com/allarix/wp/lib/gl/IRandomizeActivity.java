package com.allarix.wp.lib.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A settings screen asks for a randomize fade by writing true under RANDOMIZE_FADE.
 */
public interface IRandomizeActivity
{
	String RANDOMIZE_FADE = "RANDOMIZE_FADE";
	
	static boolean getRandomizeFadeEnabled(SharedPreferences prefs)
	{
		return prefs.getBoolean(RANDOMIZE_FADE, false);
	}
	
	static void clearRandomizeFade(Context context)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(RANDOMIZE_FADE, false).commit();
	}
}
