/*
 * Runs a JokoRenderer for a live wallpaper: each engine makes a GLES 2.0 GLSurfaceView whose
 * holder is the engine's own surface, and passes offsets, touches, commands, visibility and
 * surface loss on to the renderer. Visibility pauses or resumes the view's GL thread before the
 * renderer hears of it, and destroying the engine stops that thread.
 */
package com.allarix.wp.lib.gl;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * A wallpaper whose engine runs a JokoRenderer on a GL thread, drawing into the engine's own surface.
 */
public abstract class GLWallpaperService extends WallpaperService
{
	public interface Renderer extends GLSurfaceView.Renderer
	{
	}
	
	public class GLEngine extends Engine
	{
		private final JokoRenderer mRenderer;
		private EngineView mView;
		
		public GLEngine(JokoRenderer renderer)
		{
			this.mRenderer = renderer;
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			// Without this the engine gets no onTouchEvent calls, so no touch reaches the
			// renderer.
			this.setTouchEventsEnabled(true);
			this.mView = new EngineView();
			// GLSurfaceView needs the client version set before setRenderer, which starts its GL
			// thread.
			this.mView.setEGLContextClientVersion(2);
			this.mView.setRenderer(this.mRenderer);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset)
		{
			this.mRenderer.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}
		
		@Override
		public void onTouchEvent(MotionEvent event)
		{
			this.mRenderer.onTouchEvent(event);
		}
		
		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
		{
			this.mRenderer.onCommand(action, x, y, z);
			// No result goes back to the caller, even when one is requested.
			return null;
		}
		
		@Override
		public void onVisibilityChanged(boolean visible)
		{
			if (visible)
				this.mView.onResume();
			else
				this.mView.onPause();
			this.mRenderer.onVisibilityChanged(visible);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			this.mRenderer.onSurfaceDestroyed();
		}
		
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			this.mView.stop();
		}
		
		/**
		 * A GLSurfaceView that draws into the engine's surface.
		 */
		class EngineView extends GLSurfaceView
		{
			EngineView()
			{
				super(GLWallpaperService.this);
			}
			
			/**
			 * Handing out the engine's holder is what makes the view's GL thread draw into the
			 * wallpaper surface.
			 */
			@Override
			public SurfaceHolder getHolder()
			{
				return GLEngine.this.getSurfaceHolder();
			}
			
			/**
			 * Stops the GL thread.
			 */
			void stop()
			{
				// GLSurfaceView ends its GL thread on detach, so calling the detach hook directly
				// stops it.
				this.onDetachedFromWindow();
			}
		}
	}
}
