package com.allarix.wp.gl;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.allarix.wp.lib.gl.IColorPreference;
import com.allarix.wp.lib.gl.IScene;
import com.allarix.wp.shader.ShaderManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Water and a mermaid swimming across it. The view is mSizeH scene units high, and pans across a
 * scene half as wide again as itself.
 */
public class Scene implements IScene
{
	static final int WATER_COLOR = 0xff0d47a1;
	static final float FADE_SECONDS = 1;
	
	final Params mParams;
	final ShaderManager mShaders;
	final Random rand = new Random();
	float mSizeH = 20, mSizeW, mViewW, mViewX, bigFishY;
	float mXStep, mXOffset;
	/**
	 * 1 shows the scene, 0 is black. mFadeDir is -1 while fading out, 1 while fading back in.
	 */
	float mFade = 1;
	int mFadeDir;
	int mWaterColor;
	Mermaid mMermaid;
	boolean mStandardRenderer;
	long mLastTime;
	
	public Scene(Context context, Params params)
	{
		this.mParams = params;
		this.mShaders = new ShaderManager(context);
	}
	
	@Override
	public void setStandardRenderer(boolean standardRenderer)
	{
		this.mStandardRenderer = standardRenderer;
	}
	
	@Override
	public void handleLegacyPrefs(SharedPreferences prefs)
	{
		// No older keys to move
	}
	
	@Override
	public void setXStep(float xStep)
	{
		this.mXStep = xStep;
	}
	
	@Override
	public void setXOffset(float xOffset)
	{
		this.mXOffset = xOffset;
	}
	
	@Override
	public void onTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			this.dart();
	}
	
	@Override
	public void onCommand(String command, int x, int y, int z)
	{
		if (WallpaperManager.COMMAND_TAP.equals(command))
			this.dart();
	}
	
	void dart()
	{
		if (this.mMermaid != null)
			this.mMermaid.mSpeedX = this.mMermaid.MAX_SPEED;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		this.mShaders.build();
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
		this.mViewW = this.mSizeH * width / height;
		this.mSizeW = this.mViewW * 1.5f;
		this.bigFishY = this.mSizeH * 0.6f;
		if (this.mMermaid != null)
			this.mMermaid.onSceneSizeChanged();
	}
	
	/**
	 * Deep rebuilds the water and the mermaid; shallow has nothing to rebuild.
	 */
	@Override
	public void refresh(boolean deep)
	{
		if (deep)
		{
			this.mWaterColor = this.mParams.randomColors ? IColorPreference.getRandomMaterialColor(this.rand) : WATER_COLOR;
			this.mMermaid = new Mermaid(this);
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		long now = SystemClock.uptimeMillis();
		float seconds = this.mStandardRenderer && this.mLastTime > 0 ? (now - this.mLastTime) / 1000f : 0;
		this.mLastTime = now;
		this.mFade += this.mFadeDir * seconds / FADE_SECONDS;
		if (this.mFade <= 0)
		{
			this.refresh(true);
			this.mFade = 0;
			this.mFadeDir = 1;
		}
		else if (this.mFade >= 1)
		{
			this.mFade = 1;
			this.mFadeDir = 0;
		}
		// A launcher that doesn't page gives a step of 0 or less, or 1 or more: keep the view centred
		this.mViewX = (this.mSizeW - this.mViewW) * (this.mXStep > 0 && this.mXStep < 1 ? this.mXOffset : 0.5f);
		GLES20.glClearColor(Color.red(this.mWaterColor) / 255f * this.mFade, Color.green(this.mWaterColor) / 255f * this.mFade,
				Color.blue(this.mWaterColor) / 255f * this.mFade, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if (this.mMermaid != null)
		{
			this.mMermaid.move(seconds);
			this.mMermaid.draw();
		}
	}
	
	@Override
	public void release()
	{
		this.mShaders.release();
	}
	
	/**
	 * Restarts the frame clock, so that nothing moves by the time the wallpaper was hidden.
	 */
	@Override
	public void onVisibilityChanged(boolean visible)
	{
		if (visible)
			this.mLastTime = 0;
	}
	
	/**
	 * Fades out, rebuilds as a deep refresh does, and fades back in.
	 */
	@Override
	public void startRandomizeFade()
	{
		this.mFadeDir = -1;
	}
}
