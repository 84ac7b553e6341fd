package com.allarix.wp.lib.gl;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The scene that a JokoRenderer draws, on the GL thread, and hands the wallpaper's events on to.
 */
public interface IScene extends GLSurfaceView.Renderer
{
	void setStandardRenderer(boolean standardRenderer);
	
	void handleLegacyPrefs(SharedPreferences prefs);
	
	void setXStep(float xStep);
	
	void setXOffset(float xOffset);
	
	void onTouchEvent(MotionEvent ev);
	
	/**
	 * A deep refresh rebuilds the scene.
	 */
	void refresh(boolean deep);
	
	void release();
	
	void onCommand(String command, int x, int y, int z);
	
	void onVisibilityChanged(boolean visible);
	
	void startRandomizeFade();
}
