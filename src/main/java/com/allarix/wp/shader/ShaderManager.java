package com.allarix.wp.shader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * One GLES20 program per type, each drawing a textured sprite tinted by two body colours, and the
 * sprite sheets' textures, each loaded from its res when first drawn.
 */
public class ShaderManager
{
	public enum PaperlandShaderType
	{
		Plain(""),
		/**
		 * Adds the two light colours, each weighted by its percentage.
		 */
		Lighted("gl_FragColor.rgb += 0.25 * (uLight1.rgb * uPerc1 + uLight2.rgb * uPerc2);");
		
		final String extra;
		
		PaperlandShaderType(String extra)
		{
			this.extra = extra;
		}
	}
	
	/**
	 * aCorner runs over the unit square; uPos and uTex place it on the screen and on the sheet.
	 */
	private static final String VERTEX = "attribute vec2 aCorner; uniform vec4 uPos, uTex; varying vec2 vTex;"
			+ "void main() { vTex = uTex.xy + aCorner * uTex.zw; gl_Position = vec4(uPos.xy + aCorner * uPos.zw, 0.0, 1.0); }";
	private static final String FRAGMENT = "precision mediump float; uniform sampler2D uTexture;"
			+ "uniform vec4 uColor1, uColor2, uLight1, uLight2; uniform float uPerc1, uPerc2, uFade; varying vec2 vTex;"
			+ "void main() { vec4 t = texture2D(uTexture, vTex); gl_FragColor = vec4(mix(uColor1.rgb, uColor2.rgb, t.r), t.a);";
	private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
			.put(new float[] {0, 0, 1, 0, 0, 1, 1, 1});
	
	private final Context mContext;
	final int[] mPrograms = new int[PaperlandShaderType.values().length];
	final HashMap<Integer, Integer> mTextures = new HashMap<Integer, Integer>();
	
	public ShaderManager(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * Builds the programs for a new GL context, which has no textures yet.
	 */
	public void build()
	{
		this.mTextures.clear();
		for (PaperlandShaderType type : PaperlandShaderType.values())
		{
			int program = GLES20.glCreateProgram();
			GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
			GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT + type.extra + "gl_FragColor.rgb *= uFade; }"));
			GLES20.glBindAttribLocation(program, 0, "aCorner");
			GLES20.glLinkProgram(program);
			this.mPrograms[type.ordinal()] = program;
		}
	}
	
	private static int compile(int kind, String source)
	{
		int shader = GLES20.glCreateShader(kind);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}
	
	/**
	 * Binds the type's program, the sheet's texture and the unit square. Returns the program.
	 */
	public int use(PaperlandShaderType type, int res)
	{
		Integer texture = this.mTextures.get(res);
		if (texture == null)
		{
			int[] id = new int[1];
			GLES20.glGenTextures(1, id, 0);
			texture = id[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			Bitmap bitmap = BitmapFactory.decodeResource(this.mContext.getResources(), res, options);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			this.mTextures.put(res, texture);
		}
		int program = this.mPrograms[type.ordinal()];
		GLES20.glUseProgram(program);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, QUAD.position(0));
		GLES20.glEnableVertexAttribArray(0);
		return program;
	}
	
	public void release()
	{
		for (int texture : this.mTextures.values())
			GLES20.glDeleteTextures(1, new int[] {texture}, 0);
		this.mTextures.clear();
		for (int i = 0; i < this.mPrograms.length; i++)
		{
			GLES20.glDeleteProgram(this.mPrograms[i]);
			this.mPrograms[i] = 0;
		}
	}
}
