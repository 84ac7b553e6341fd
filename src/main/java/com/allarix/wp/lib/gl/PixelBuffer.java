/*
 * Sets up an EGL display, a GLES 2.0 context and an offscreen pbuffer of the given size, and makes
 * them current on the calling thread in the constructor. setRenderer then plays the
 * surface-created and surface-changed calls a GLSurfaceView would make, getBitmap draws a frame
 * and copies it out, and close lets go of the context and surface. Because the context is current
 * only on the building thread, every later call belongs on that thread.
 */
package com.allarix.wp.lib.gl;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;

/**
 * An offscreen EGL pbuffer (GLES 2.0) that a renderer draws still pictures into.
 */
public class PixelBuffer
{
	public final int mWidth, mHeight;
	
	private final EGLDisplay mDisplay;
	private final EGLContext mContext;
	private final EGLSurface mSurface;
	private GLSurfaceView.Renderer mRenderer;
	
	public PixelBuffer(int width, int height, int depthBits)
	{
		this.mWidth = width;
		this.mHeight = height;
		this.mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		// The major and minor version are written into the two arrays and never read.
		EGL14.eglInitialize(this.mDisplay, new int[2], 0, new int[2], 1);
		EGLConfig[] configs = new EGLConfig[1];
		// Asks for at most one config with 8-bit RGBA, depthBits of depth, pbuffer support and
		// GLES 2.0; the first match is used.
		EGL14.eglChooseConfig(this.mDisplay, new int[] {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
				EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_DEPTH_SIZE, depthBits,
				EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
		this.mContext = EGL14.eglCreateContext(this.mDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
				new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
		this.mSurface = EGL14.eglCreatePbufferSurface(this.mDisplay, configs[0],
				new int[] {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
		EGL14.eglMakeCurrent(this.mDisplay, this.mSurface, this.mSurface, this.mContext);
	}
	
	public void setRenderer(GLSurfaceView.Renderer renderer)
	{
		this.mRenderer = renderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, this.mWidth, this.mHeight);
	}
	
	/**
	 * Draws one frame and reads it. Alpha is kept only when transparent, else the bitmap is opaque.
	 */
	public Bitmap getBitmap(boolean transparent)
	{
		this.mRenderer.onDrawFrame(null);
		// One int a pixel, filled by glReadPixels as four bytes each.
		int[] pixels = new int[this.mWidth * this.mHeight];
		GLES20.glReadPixels(0, 0, this.mWidth, this.mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));
		int[] colors = new int[pixels.length];
		for (int i = 0; i < pixels.length; i++)
		{
			// The bytes R, G, B, A make an int 0xAABBGGRR; GL's rows run from the bottom up
			int p = pixels[i];
			// Swaps the red and blue bytes: for example p = 0x44332211 (R 0x11, G 0x22, B 0x33, A
			// 0x44) gives 0x44112233.
			int argb = (p & 0xff00ff00) | (p & 0xff) << 16 | (p >> 16 & 0xff);
			// Flips the rows: with width 4 and height 2, i = 5 is column 1 of GL row 1, stored at
			// (2 - 1 - 1) * 4 + 1 = 1, the top row.
			colors[(this.mHeight - 1 - i / this.mWidth) * this.mWidth + i % this.mWidth] = transparent ? argb : argb | 0xff000000;
		}
		return Bitmap.createBitmap(colors, this.mWidth, this.mHeight, Bitmap.Config.ARGB_8888);
	}
	
	public void close()
	{
		// The context is released from the thread before it and the surface are destroyed; the
		// display stays initialised.
		EGL14.eglMakeCurrent(this.mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(this.mDisplay, this.mSurface);
		EGL14.eglDestroyContext(this.mDisplay, this.mContext);
	}
}
