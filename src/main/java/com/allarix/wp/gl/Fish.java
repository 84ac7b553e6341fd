package com.allarix.wp.gl;

import android.graphics.Color;
import android.opengl.GLES20;

import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.shader.ShaderManager;

import java.util.Random;

/**
 * Swims across the scene along santaBaseY with a gentle bob. Drag slows it from MAX_SPEED to
 * MIN_SPEED, then a stroke brings it back to MAX_SPEED with the other sprite. Speeds are in scene
 * units a second.
 */
public abstract class Fish extends Animal
{
	protected final Scene mScene;
	protected final Random rand = new Random();
	protected ShaderManager.PaperlandShaderType mShaderType = ShaderManager.PaperlandShaderType.Plain;
	protected float MAX_SPEED, MIN_SPEED, mDrag, mSpeedX;
	/**
	 * The bob, in radians a frame at 60 frames a second.
	 */
	protected float mFreq;
	protected float santaBaseY;
	/**
	 * 1 swimming right, -1 left. The centre is at mX, santaBaseY.
	 */
	protected final int mDir = this.rand.nextBoolean() ? 1 : -1;
	protected float mX, mWidth, mPhase;
	protected int mFrame;
	protected float[] mBodyColor1, mBodyColor2;
	
	/**
	 * A subclass that sets its own values first passes false and calls postInit() itself, last.
	 */
	public Fish(Scene scene, boolean postInit)
	{
		this.mScene = scene;
		if (postInit)
			this.postInit();
	}
	
	protected void postInit()
	{
		this.mX = this.rand.nextFloat() * this.mScene.mSizeW;
		this.onSceneSizeChanged();
	}
	
	/**
	 * Uniform in [-range, range].
	 */
	protected float getFromRange(float range)
	{
		return (this.rand.nextFloat() * 2 - 1) * range;
	}
	
	protected abstract SpriteSheet.Sprite[] getSprites();
	
	protected abstract float getSpriteWidth();
	
	protected abstract void newFishColors();
	
	public abstract float[] getLightColor();
	
	public abstract float getLightPercColor();
	
	public abstract float[] getLightColor2();
	
	public abstract float getLightPercColor2();
	
	public void onSceneSizeChanged()
	{
		this.mWidth = this.getSpriteWidth();
		this.santaBaseY = this.mScene.bigFishY;
	}
	
	protected void pushNewColors(ColorScale color1, ColorScale color2)
	{
		this.mBodyColor1 = this.toFloats(color1);
		this.mBodyColor2 = this.toFloats(color2);
	}
	
	protected float[] toFloats(ColorScale scale)
	{
		int c = scale.color;
		return new float[] {Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f, Color.alpha(c) / 255f};
	}
	
	/**
	 * Brings the fish back in from the other side.
	 */
	protected void onBoundsCrossed()
	{
		this.mX = this.mDir > 0 ? -this.mWidth / 2 : this.mScene.mSizeW + this.mWidth / 2;
	}
	
	public void move(float seconds)
	{
		this.mSpeedX -= this.mDrag * seconds;
		if (this.mSpeedX <= this.MIN_SPEED)
		{
			this.mSpeedX = this.MAX_SPEED;
			this.mFrame = 1 - this.mFrame;
		}
		this.mX += this.mDir * this.mSpeedX * seconds;
		this.mPhase += this.mFreq * 60 * seconds;
		if (this.mX - this.mWidth / 2 > this.mScene.mSizeW || this.mX + this.mWidth / 2 < 0)
			this.onBoundsCrossed();
	}
	
	/**
	 * The sprite is getSpriteWidth() wide and as high as its aspect gives, mirrored when swimming left.
	 */
	public void draw()
	{
		SpriteSheet.Sprite sprite = this.getSprites()[this.mFrame];
		int program = this.mScene.mShaders.use(this.mShaderType, sprite.res);
		Scene s = this.mScene;
		float h = this.mWidth * sprite.height / sprite.width;
		float y = this.santaBaseY + 0.02f * s.mSizeH * (float) Math.sin(this.mPhase) - h / 2;
		GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uPos"), (this.mX - this.mDir * this.mWidth / 2 - s.mViewX) / s.mViewW * 2 - 1,
				y / s.mSizeH * 2 - 1, this.mDir * this.mWidth / s.mViewW * 2, h / s.mSizeH * 2);
		// The sheet's rows run down from v = 0, so the square's bottom takes the sprite's last row
		GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uTex"), sprite.x / SpriteSheet.w,
				(sprite.y + sprite.height) / SpriteSheet.h, sprite.width / SpriteSheet.w, -sprite.height / SpriteSheet.h);
		GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uColor1"), 1, this.mBodyColor1, 0);
		GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uColor2"), 1, this.mBodyColor2, 0);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uFade"), s.mFade);
		if (this.mShaderType == ShaderManager.PaperlandShaderType.Lighted)
		{
			GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uLight1"), 1, this.getLightColor(), 0);
			GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uPerc1"), this.getLightPercColor());
			GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uLight2"), 1, this.getLightColor2(), 0);
			GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uPerc2"), this.getLightPercColor2());
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}
}
