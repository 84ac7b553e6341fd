/*
 * A swimming mermaid built on Fish. The constructor picks colors, sets the lighted shader and its
 * own speed range, then calls postInit last so these values are in place first. Each time it
 * crosses bounds it picks new colors, and the two light colors it reports come from that same
 * step.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.IColorPreference;
import com.allarix.wp.shader.ShaderManager;

public class Mermaid extends Fish
{
	protected float[] color1;
	protected float[] color2;
	
	public Mermaid(Scene scene)
	{
		super(scene, false);
		
		newFishColors();
		
		this.mShaderType = ShaderManager.PaperlandShaderType.Lighted;
		
		// Override input params
		float speedFactor = 1f;
		MAX_SPEED = (5 + this.getFromRange(2)) * speedFactor;
		// With speedFactor at 1, the minimum speed is MAX_SPEED times (0.25 plus
		// getFromRange(0.1)), so it stays a fraction of the maximum.
		MIN_SPEED = MAX_SPEED * speedFactor * (0.25f + getFromRange(0.1f));
		mDrag = 1.5f * speedFactor;
		mSpeedX = MAX_SPEED;
		mFreq = 0.03f;

		// Call post-init stuff
		this.postInit();
	}
	
	@Override
	protected SpriteSheet.Sprite[] getSprites()
	{
		return new SpriteSheet.Sprite[] {SpriteSheet.Sprite.mermaid1a, SpriteSheet.Sprite.mermaid1b};
	}
	
	@Override
	protected float getSpriteWidth()
	{
		return 0.45f * this.mScene.mSizeH + getFromRange(.05f);
	}

	@Override
	public Animal.HatInfo getHatInfo()
	{
		return null;
	}
	
	@Override
	public void onSceneSizeChanged()
	{
		super.onSceneSizeChanged();
		
		// rand.nextFloat() lies in [0, 1), so the base is bigFishY minus up to a quarter of the
		// scene height. With mSizeH at 1000, the offset falls between 0 and 250.
		this.santaBaseY = mScene.bigFishY - rand.nextFloat() * 0.25f * this.mScene.mSizeH;
	}
	
	@Override
	protected void newFishColors()
	{
		int color = IColorPreference.getRandomMaterialColor(rand);
		ColorScale scale = new ColorScale(color);
		
		color = IColorPreference.getRandomMaterialColor(rand);
		ColorScale scale2 = new ColorScale(color);
		
		// The first random color fills both body color slots. The second becomes light color one
		// only, and light color two is a fixed value.
		this.pushNewColors(scale, scale);
		this.color1 = this.toFloats(scale2);
		this.color2 = this.toFloats(new ColorScale(0xffffeda1));
	}
	

	
	@Override
	public float[] getLightColor()
	{
		return this.color1;
	}

	@Override
	public float getLightPercColor()
	{
		return 1.0f;
	}

	@Override
	public float[] getLightColor2()
	{
		return this.color2;
	}

	@Override
	public float getLightPercColor2()
	{
		return 1.0f;
	}
	
	@Override
	protected void onBoundsCrossed()
	{
		super.onBoundsCrossed();
		
		// Get new fish color
		this.newFishColors();
	}
}
