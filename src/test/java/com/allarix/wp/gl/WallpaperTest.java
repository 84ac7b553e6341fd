/*
 * Robolectric tests that drive the renderer by hand, playing the GL thread's calls in order with
 * real sleeps between frames. They read the scene's package-private fields, and private ones by
 * reflection, to check preferences, fades, offsets, touches, visibility, still pictures, release
 * and the wallpaper service from start to end. Setup gives each test a standard SceneRenderer
 * already through surface creation, a 1080 by 1920 surface and one frame.
 */
package com.allarix.wp.gl;

import static org.junit.Assert.*;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.allarix.wp.lib.gl.GLWallpaperService;
import com.allarix.wp.lib.gl.IColorPreference;
import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.shader.ShaderManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	JokoRenderer r;
	Scene s;
	
	/**
	 * getDeclaredField sees only the named class, so the caller passes the class that declares the
	 * field.
	 */
	static Object field(Object o, Class<?> c, String name) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
	
	/**
	 * Does the GL thread's part: the surface, then the first frame.
	 */
	void start(JokoRenderer renderer) throws Exception
	{
		this.r = renderer;
		this.s = (Scene) field(renderer, JokoRenderer.class, "scene");
		renderer.onSurfaceCreated(null, null);
		// Portrait: the view is 20 * 1080 / 1920 = 11.25 units wide and the scene 1.5 times that,
		// 16.875.
		renderer.onSurfaceChanged(null, 1080, 1920);
		// The tests read s.mMermaid right after this, so they rely on the scene being built by
		// now.
		this.frame(100);
	}
	
	@Before
	public void start() throws Exception
	{
		this.start(new SceneRenderer(RuntimeEnvironment.getApplication(), true));
	}
	
	void frame(int millis)
	{
		// The time slept is the step the next frame moves by, which the fade and speed checks
		// below count on.
		SystemClock.sleep(millis);
		this.r.onDrawFrame(null);
	}
	
	@Test
	public void spriteListsHoldTheSpritesInUseInOrder()
	{
		SpriteSheet.Sprite.rock1.inUse = SpriteSheet.Sprite.crab1a.inUse = true;
		SpriteSheet.Sprite.rock1.display = "Rock";
		SpriteSheet.Sprite.crab1a.display = "Crab";
		// turtle also gets id 7, yet fromId(7) must give rock1, and an unknown id gives null.
		SpriteSheet.Sprite.rock1.id = SpriteSheet.Sprite.turtle.id = 7;
		SpriteSheet.Sprite.crab1a.id = 9;
		assertArrayEquals(new String[] {"Rock", "Crab"}, SpriteSheet.Sprite.getNameList());
		assertArrayEquals(new Integer[] {7, 9}, SpriteSheet.Sprite.getValueList());
		assertSame(SpriteSheet.Sprite.rock1, SpriteSheet.Sprite.fromId(7));
		assertNull(SpriteSheet.Sprite.fromId(42));
	}
	
	@Test
	public void preferencesReachTheSceneUnlessLockedOrIgnored()
	{
		Mermaid first = this.s.mMermaid;
		assertEquals(Scene.WATER_COLOR, this.s.mWaterColor);
		// A key that leaves randomColors as it was must keep the same mermaid, so no deep refresh.
		this.prefs.edit().putInt("x", 1).commit();
		this.frame(10);
		assertSame(first, this.s.mMermaid);
		
		// While lockdown is true the change must not reach Params; clearing it and drawing a frame
		// must apply it, rebuild and pick a palette colour.
		this.prefs.edit().putBoolean("lockdown", true).commit();
		this.prefs.edit().putBoolean(JokoRenderer.RANDOM_COLORS, true).commit();
		assertFalse(this.s.mParams.randomColors);
		this.prefs.edit().putBoolean("lockdown", false).commit();
		this.frame(10);
		assertNotSame(first, this.s.mMermaid);
		assertTrue(Arrays.stream(IColorPreference.MATERIAL_COLORS).anyMatch(c -> c == this.s.mWaterColor));
		
		// A change written while ignore is set must stay unread, so randomColors is still true.
		this.prefs.edit().putBoolean("ignore", true).commit();
		this.prefs.edit().putBoolean(JokoRenderer.RANDOM_COLORS, false).commit();
		this.prefs.edit().putBoolean("ignore", false).commit();
		assertTrue(this.s.mParams.randomColors);
		
		// A deep request, then a shallow one, before the next frame
		Mermaid second = this.s.mMermaid;
		// This write lets RANDOM_COLORS be read as false, a flip that asks for a deep refresh; the
		// write after changes nothing and must not cancel it before the frame.
		this.prefs.edit().putInt("x", 2).commit();
		this.prefs.edit().putInt("x", 3).commit();
		this.frame(10);
		assertNotSame(second, this.s.mMermaid);
		// Random colours are off again, so the rebuild restores the default water.
		assertEquals(Scene.WATER_COLOR, this.s.mWaterColor);
	}
	
	@Test
	public void randomizeFadeFadesOutRebuildsAndFadesIn()
	{
		Mermaid first = this.s.mMermaid;
		this.prefs.edit().putBoolean(IRandomizeActivity.RANDOMIZE_FADE, true).commit();
		// The request must be cleared at once, before any frame, so it fires only one fade.
		assertFalse(this.prefs.getBoolean(IRandomizeActivity.RANDOMIZE_FADE, true));
		this.frame(500);
		// 500 ms of a one-second fade: 1 - 0.5 = 0.5, and the mermaid is not yet rebuilt.
		assertEquals(0.5f, this.s.mFade, 1e-3);
		assertSame(first, this.s.mMermaid);
		// Another 500 ms reaches 0, which rebuilds and turns the fade round.
		this.frame(500);
		assertNotSame(first, this.s.mMermaid);
		// From 0, one second reaches 1, where the fade stops with mFadeDir 0.
		this.frame(1000);
		assertEquals(1, this.s.mFade, 0);
		assertEquals(0, this.s.mFadeDir);
	}
	
	@Test
	public void renderToGivesABitmapOfEachSizeAsked() throws Exception
	{
		this.r = new SceneRenderer(RuntimeEnvironment.getApplication(), false);
		Bitmap opaque = this.r.renderTo(this.prefs, 64, 32, "preview", false);
		assertNotNull(((Scene) field(this.r, JokoRenderer.class, "scene")).mMermaid);
		// A second size, so the bitmap must follow each call's size and not the first.
		Bitmap transparent = this.r.renderTo(this.prefs, 20, 40, "preview", true);
		assertEquals(64, opaque.getWidth());
		assertEquals(32, opaque.getHeight());
		// Both corners follow from a read of 0: the opaque bitmap ORs in 0xff000000, the
		// transparent one keeps 0.
		assertEquals(0xff000000, opaque.getPixel(0, 0));
		assertEquals(20, transparent.getWidth());
		assertEquals(40, transparent.getHeight());
		assertEquals(0, transparent.getPixel(0, 0));
		this.r.destroyPixelBuffer();
		assertNull(field(this.r, JokoRenderer.class, "mPixelBuffer"));
	}
	
	@Test
	public void releaseStopsListeningAndFreesGl() throws Exception
	{
		Object shaders = this.s.mShaders;
		int[] programs = (int[]) field(shaders, ShaderManager.class, "mPrograms");
		Map<?, ?> textures = (Map<?, ?>) field(shaders, ShaderManager.class, "mTextures");
		// One sheet texture is cached after the frames so far.
		assertEquals(1, textures.size());
		this.r.onSurfaceDestroyed();
		assertTrue(textures.isEmpty());
		// ShaderManager.release zeroes both program slots, one per shader type.
		assertArrayEquals(new int[2], programs);
		// After surface loss the change must go unheard until the surface comes back.
		this.prefs.edit().putBoolean(JokoRenderer.RANDOM_COLORS, true).commit();
		assertFalse(this.s.mParams.randomColors);
		this.r.onSurfaceCreated(null, null);
		assertTrue(programs[0] != 0 && programs[1] != 0);
		// Back at the same size, the preferences are loaded again
		this.r.onSurfaceChanged(null, 1080, 1920);
		assertTrue(this.s.mParams.randomColors);
	}
	
	@Test
	public void mermaidSwimsSlowsAndStrokes()
	{
		Mermaid m = this.s.mMermaid;
		// Mid-scene, so this frame's move cannot cross a bound.
		m.mX = this.s.mSizeW / 2;
		int sprite = m.mFrame;
		this.frame(100);
		// Speed falls by drag * 0.1 first, then x moves by that new speed times 0.1, as move
		// orders them.
		assertEquals(m.MAX_SPEED - m.mDrag * 0.1f, m.mSpeedX, 1e-4);
		assertEquals(this.s.mSizeW / 2 + m.mDir * m.mSpeedX * 0.1f, m.mX, 1e-4);
		// Just above MIN_SPEED, so 100 ms of drag must reach it, resetting the speed and switching
		// sprite frame.
		m.mSpeedX = m.MIN_SPEED + 0.1f;
		this.frame(100);
		assertEquals(m.MAX_SPEED, m.mSpeedX, 0);
		assertEquals(1 - sprite, m.mFrame);
		assertEquals(ShaderManager.PaperlandShaderType.Lighted, m.mShaderType);
	}
	
	@Test
	public void crossingBoundsBringsHerBackWithNewColours()
	{
		Mermaid m = this.s.mMermaid;
		float[] body = m.mBodyColor1, light = m.color1;
		// A whole width past the far edge, so after the move she is fully out and onBoundsCrossed
		// puts her half a width outside the near edge.
		m.mX = m.mDir > 0 ? this.s.mSizeW + m.mWidth : -m.mWidth;
		this.frame(10);
		assertEquals(m.mDir > 0 ? -m.mWidth / 2 : this.s.mSizeW + m.mWidth / 2, m.mX, 0);
		assertNotSame(body, m.mBodyColor1);
		assertNotSame(light, m.color1);
		assertArrayEquals(new float[] {1, 0xed / 255f, 0xa1 / 255f, 1}, m.color2, 0);
		
		this.r.onSurfaceChanged(null, 1920, 1080);
		// Landscape gives bigFishY = 0.6 * 20 = 12; her base must lie within a quarter of the
		// height, 5 units, below it.
		assertTrue(m.santaBaseY <= this.s.bigFishY && m.santaBaseY >= this.s.bigFishY - this.s.mSizeH / 4);
	}
	
	@Test
	public void offsetsPanTheViewUnlessTheLauncherDoesNotPage()
	{
		// A step of 0.25 pages, so offset 1 puts the view at the scene's right end, 16.875 - 11.25
		// = 5.625.
		this.r.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
		this.frame(10);
		assertEquals(this.s.mSizeW - this.s.mViewW, this.s.mViewX, 1e-4);
		// A step of 0 centres the view whatever the offset: 5.625 / 2 = 2.8125.
		this.r.onOffsetsChanged(1, 0, 0, 0, 0, 0);
		this.frame(10);
		assertEquals((this.s.mSizeW - this.s.mViewW) / 2, this.s.mViewX, 1e-4);
	}
	
	@Test
	public void touchDownAndTapMakeHerDart()
	{
		Mermaid m = this.s.mMermaid;
		m.mSpeedX = m.MIN_SPEED;
		// A move must not dart; only ACTION_DOWN does.
		this.r.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		assertEquals(m.MIN_SPEED, m.mSpeedX, 0);
		this.r.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(m.MAX_SPEED, m.mSpeedX, 0);
		m.mSpeedX = m.MIN_SPEED;
		// The launcher's tap command darts too.
		this.r.onCommand(WallpaperManager.COMMAND_TAP, 0, 0, 0);
		assertEquals(m.MAX_SPEED, m.mSpeedX, 0);
	}
	
	@Test
	public void nothingMovesByTheTimeHidden()
	{
		Mermaid m = this.s.mMermaid;
		float x = m.mX;
		this.r.onVisibilityChanged(false);
		SystemClock.sleep(10000);
		// Zeroes mLastTime, so the next frame's step is 0 and the 10 s hidden never move her.
		this.r.onVisibilityChanged(true);
		this.frame(0);
		assertEquals(x, m.mX, 0);
	}
	
	@Test
	public void wallpaperStartsAndRuns() throws Exception
	{
		WallpaperService.Engine engine = Robolectric.setupService(SceneWallpaperService.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		// The renderer is private to GLEngine, so it is read by reflection and the test plays the
		// GL thread's calls on it itself.
		this.start((JokoRenderer) field(engine, GLWallpaperService.GLEngine.class, "mRenderer"));
		Mermaid m = this.s.mMermaid;
		float x = m.mX;
		this.frame(100);
		assertNotEquals(x, m.mX, 0);
		engine.onOffsetsChanged(1, 0, 0.5f, 0, 0, 0);
		assertEquals(1, this.s.mXOffset, 0);
		m.mSpeedX = 0;
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(m.MAX_SPEED, m.mSpeedX, 0);
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		// Shows the engine passes visibility on to the scene, which resets its frame clock.
		assertEquals(0, this.s.mLastTime);
		// Stops the view's GL thread.
		engine.onDestroy();
	}
}
