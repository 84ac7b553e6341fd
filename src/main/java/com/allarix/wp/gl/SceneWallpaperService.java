package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.GLWallpaperService;

/**
 * The wallpaper that Android's wallpaper picker starts.
 */
public class SceneWallpaperService extends GLWallpaperService
{
	@Override
	public Engine onCreateEngine()
	{
		return new GLEngine(new SceneRenderer(this, true));
	}
}
