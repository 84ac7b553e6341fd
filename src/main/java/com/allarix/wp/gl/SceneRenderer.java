package com.allarix.wp.gl;

import android.content.Context;

import com.allarix.wp.lib.gl.IParams;
import com.allarix.wp.lib.gl.IScene;
import com.allarix.wp.lib.gl.JokoRenderer;

/**
 * The wallpaper's renderer; a caller that wants still pictures (renderTo) makes one that is not
 * standard.
 */
public class SceneRenderer extends JokoRenderer
{
	public SceneRenderer(Context context, boolean standardRenderer)
	{
		// Flat sprites need no depth buffer
		super(context, standardRenderer, 0);
	}
	
	@Override
	public IParams generateParamsObject()
	{
		return new Params();
	}
	
	@Override
	public IScene generateScene(Context context, IParams params)
	{
		return new Scene(context, (Params) params);
	}
}
