package com.allarix.wp.lib.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Preference changes only raise flags here. The scene is refreshed later on the GL thread in
 * onDrawFrame.
 */
public abstract class JokoRenderer implements GLWallpaperService.Renderer, SharedPreferences.OnSharedPreferenceChangeListener, GLSurfaceView.Renderer
{
	int surfaceW = -1, surfaceH = -1;
	
	public static final String TAG = "JokoRenderer";
	public static final String RANDOM_COLORS = "RANDOM_COLORS";
	
	Paint textPaint = new Paint();
	private IParams mParams = null;
	
	/**
	 * If lockdown is true, preference changes are ignored
	 */
	private boolean mLockdown = false;
	/**
	 * If ignore is true, preference changes are ignored
	 */
	private boolean mIgnore = false;
	
	/**
	 * Set if this is currently loading
	 */
	public boolean mLoading = false;
	
	protected Context mContext = null;
	private SharedPreferences mPrefs = null;
	private boolean mSurfaceReady = false;
	private boolean mPrefsInit = false;
	
	private PixelBuffer mPixelBuffer = null;
	
	private boolean mErrorLogged = false;
	
	private int mWidth;
	
	private int mHeight;
	
	IScene scene;
	
	private volatile boolean needGlThreadRefresh;
	
	private boolean needGlThreadRefreshDeep;
	private boolean mStandardRender = true;
	
	private int mDepthBuffer;
	
	public JokoRenderer(Context context, boolean standardRenderer, int depthBuffer)
	{
		Logger.w(TAG, "Renderer");
		this.mContext = context;
		this.mStandardRender = standardRenderer;
		this.mDepthBuffer = depthBuffer;
		// Params must exist before the scene, because generateScene receives them.
		this.mParams = generateParamsObject();
		this.scene = generateScene(context, mParams);
		this.scene.setStandardRenderer(this.mStandardRender);
		
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setTextAlign(Paint.Align.LEFT);
		this.textPaint.setTextSize(30);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setShadowLayer(3, 0, 0, Color.BLACK);
		if (this.mStandardRender)
		{
			this.mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		else
		{
			this.mPrefs = context.getSharedPreferences("NON_STANDARD_PREFS", Context.MODE_PRIVATE);
		}
		this.scene.handleLegacyPrefs(this.mPrefs);
		
		// Reset the lockdown and ignore preferences
		this.mPrefs.edit().putBoolean("ignore", true).commit();
		// ignore was raised first, so a listener that sees the lockdown write returns early.
		// Clearing ignore last leaves both false.
		this.mPrefs.edit().putBoolean("lockdown", false).commit();
		this.mPrefs.edit().putBoolean("ignore", false).commit();
		
		
		if (this.mStandardRender)
		{
			Logger.i(TAG, " calling onSharedPreferenceChanged from Renderer");
			// mSurfaceReady is still false during construction, so this call only logs and
			// returns.
			this.onSharedPreferenceChanged(mPrefs, null);
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		Logger.w(TAG, "onSharedPreferenceChanged, key: " + key);
		
		if (this.mSurfaceReady == false)
			Logger.i(TAG, " no surface, returning");
		else
		{
			// The first successful load, and every load for a non-standard renderer, is a deep
			// refresh.
			boolean deepRefresh = this.mPrefsInit == false || !this.mStandardRender;
			
			// lockdown is checked before ignore. While it is set nothing is applied, and
			// mPrefsInit stays unchanged.
			this.mLockdown = sharedPreferences.getBoolean("lockdown", false);
			
			if (this.mLockdown)
			{
				Logger.i(TAG, " mLockdown! ignoring key change: " + key);
				return;
			}
			
			// Reaching here with key "lockdown" means lockdown was just cleared, which forces a
			// deep refresh.
			deepRefresh = deepRefresh || (key != null && key.equals("lockdown"));
			
			this.mIgnore = sharedPreferences.getBoolean("ignore", false);
			if (this.mIgnore || (key != null && key.equals("ignore")))
			{
				// Skip while ignore is set, and on changes of the ignore key itself
				Logger.i(TAG, " ignore! ignoring key change: " + key);
				return;
			}
			
			// Check for randomize and fade
			if (handleStartRandomizeFade(sharedPreferences))
			{
				// Randomize fade started, don't refresh here
				return;
			}
			
			// For anything else, refresh the data!
			boolean result = this.mParams.update(this.mContext, sharedPreferences, key, this.mStandardRender);
			
			deepRefresh = deepRefresh || result;
			
			// Must be set before refresh(), which does nothing until mPrefsInit is true.
			this.mPrefsInit = true;
			this.refresh(deepRefresh);
			
			if (this.mStandardRender)
				this.onStandardRefresh(sharedPreferences);
		}
	}
	
	/**
	 * Custom refresh, called after preferences refresh
	 * @param prefs
	 */
	protected void onStandardRefresh(SharedPreferences prefs) { }
	
	/**
	 * Only records the request. A pending deep request stays deep until onDrawFrame applies it.
	 */
	synchronized void refresh(boolean deepRefresh)
	{
		if (this.mSurfaceReady && this.mPrefsInit)
		{
			this.needGlThreadRefresh = true;
			this.needGlThreadRefreshDeep |= deepRefresh;
		}
	}
	
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset)
	{
		// Only the step and the normalised x offset reach the scene. Pixel offsets and y are not
		// used.
		if (this.scene != null)
		{
			this.scene.setXStep(xOffsetStep);
			this.scene.setXOffset(xOffset);
		}
	}
	
	public void onTouchEvent(MotionEvent ev)
	{
		this.scene.onTouchEvent(ev);
	}
	
	public void destroyPixelBuffer()
	{
		if (this.mPixelBuffer != null)
		{
			this.mPixelBuffer.close();
			this.mPixelBuffer = null;
		}
	}
	
	public Bitmap renderTo(SharedPreferences sharedPreferences, int width, int height,
			String displayName, boolean transparent)
	{
		Logger.w(TAG, "renderTo");
		
		// Create the pixel buffer on first use, and again when the size differs
		if (this.mPixelBuffer == null || this.mPixelBuffer.mWidth != width || this.mPixelBuffer.mHeight != height)
		{
			this.destroyPixelBuffer();
			this.mPixelBuffer = new PixelBuffer(width, height, this.mDepthBuffer);
			this.mPixelBuffer.setRenderer(this);
		}
		
		// Load from preferences
		Logger.i(TAG, " calling onSharedPreferenceChanged from renderTo");
		// Preferences are applied before the bitmap is read.
		this.onSharedPreferenceChanged(sharedPreferences, null);

		return this.mPixelBuffer.getBitmap(transparent);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Logger.w(TAG, "onSurfaceCreated");
		
		
		scene.onSurfaceCreated(gl, config);
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Logger.w(TAG, "onSurfaceChanged");
		Logger.i("TAG", " onSurfaceChanged - surfaceW: " + surfaceW);
		Logger.i("TAG", " onSurfaceChanged - width: " + width);
		// A repeat of the last size returns early, so the listener is not registered twice and
		// prefs are not reloaded. mWidth starts at 0, and release() sets it back to 0, so a 0x0
		// surface also returns here.
		if (width == mWidth && height == mHeight)
		{
			return;
		}

		mWidth = width;
		mHeight = height;
		
		if (scene == null)
			return;

		// Set before the call below, otherwise onSharedPreferenceChanged would skip the load.
		mSurfaceReady = true;

		
		scene.onSurfaceChanged(gl, width, height);

		if (mPrefs != null)
		{
			// The listener is registered only once a surface exists. release() unregisters it.
			this.mPrefs.registerOnSharedPreferenceChangeListener(this);

			Logger.i(TAG, " calling onSharedPreferenceChanged from onSurfaceCreated");
			this.onSharedPreferenceChanged(this.mPrefs, null);
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		if (this.scene != null)
		{
			try
			{
				// Pending refreshes are applied on the GL thread before drawing.
				// The flags are cleared before the scene refresh, so a request made meanwhile stays.
				if (this.needGlThreadRefresh)
				{
					boolean deep;
					synchronized (this)
					{
						deep = this.needGlThreadRefreshDeep;
						this.needGlThreadRefresh = false;
						this.needGlThreadRefreshDeep = false;
					}
					this.scene.refresh(deep);
				}
				
				this.scene.onDrawFrame(gl);
			}
			catch (Exception e)
			{
				// Only the first failure is logged. Later failing frames are skipped silently.
				if (this.mErrorLogged == false)
				{
					this.mErrorLogged = true;
					Log.e(TAG, "onDrawFrame failed!", e);
				}
			}
			
			if (!this.mStandardRender)
				Logger.i("backgroundLoad", "drawing all done");
		}
	}
	
	public void release()
	{
		if (this.mPrefs != null)
		{
			this.mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		}
		
		if (this.scene != null) this.scene.release();
		this.mSurfaceReady = false;
		this.mWidth = this.mHeight = 0;
	}
	
	public void onCommand(String command, int x, int y, int z)
	{
		this.scene.onCommand(command, x, y, z);
	}
	
	public void onSurfaceDestroyed()
	{
		this.release();
	}
	
	public void onVisibilityChanged(boolean visible)
	{
		if (this.scene != null)
		{
			this.scene.onVisibilityChanged(visible);
		}
	}
	
	/**
	 * Check for and handle randomize and fade
	 * 
	 * @param prefs
	 * @return Returns true if randomize and fade was called
	 */
	private boolean handleStartRandomizeFade(SharedPreferences prefs)
	{
		boolean result = IRandomizeActivity.getRandomizeFadeEnabled(prefs);
		
		if (result)
		{
			// The flag is cleared before the fade starts. This change then skips the params update
			// and the refresh.
			IRandomizeActivity.clearRandomizeFade(this.mContext);
			
			this.scene.startRandomizeFade();
		}
		
		return result;
	}
	
	public abstract IParams generateParamsObject();
	
	public abstract IScene generateScene(Context context, IParams params);
}
