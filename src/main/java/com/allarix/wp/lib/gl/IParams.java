package com.allarix.wp.lib.gl;

import android.content.Context;
import android.content.SharedPreferences;

public interface IParams
{
	/**
	 * Reads the preferences. Returns true when the change needs a deep refresh.
	 */
	boolean update(Context context, SharedPreferences prefs, String key, boolean standardRender);
}
