/*
 * Thin wrappers passing a tag and message to Android's Log.
 */
package com.allarix.wp.lib.gl;

import android.util.Log;

public class Logger
{
	public static void w(String tag, String message)
	{
		Log.w(tag, message);
	}
	
	public static void i(String tag, String message)
	{
		Log.i(tag, message);
	}
}
