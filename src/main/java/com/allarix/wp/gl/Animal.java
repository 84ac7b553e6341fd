package com.allarix.wp.gl;

/**
 * A creature of the scene.
 */
public abstract class Animal
{
	/**
	 * Where an animal wears its hat. No animal here wears one.
	 */
	public static class HatInfo
	{
	}
	
	public abstract HatInfo getHatInfo();
}
