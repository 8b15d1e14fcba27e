/*
 * Static OpenGL ES 2.0 helpers that load an image into a 2D texture, read a raw text resource, and
 * compile and link a vertex and fragment shader pair into a program. The GLES20 calls act on the
 * GL context current on the calling thread, so they must run where that context is bound.
 */
package com.android.camera.texture.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.khronos.opengles.GL10;

public class TextureLoader {

	/**
	 * Accepts either a String path or an Integer raw resource id. Returns the texture id, or -1
	 * when no bitmap could be decoded.
	 */
	public static int loadTexture(Context context, Object textureObj) {
		// 生成纹理ID
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);

		if (textures[0] != 0) {
			Bitmap bitmap = null;
			try {
				InputStream inputStream = null;
				if (textureObj instanceof String) {
					String path = (String) textureObj;
					// Paths starting with filter/ are read from the assets; any other string is
					// treated as a file-system path.
					if (path.startsWith("filter/")) {
						inputStream = context.getResources().getAssets().open(textureObj.toString());
					} else {
						inputStream = new FileInputStream(path);
					}
				} else {
					inputStream = context.getResources().openRawResource((Integer) textureObj);
				}
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Covers both an IOException and a stream that BitmapFactory could not decode; the
			// generated id is freed so it does not leak.
			if (bitmap == null) {
				GLES20.glDeleteTextures(1, textures, 0);
				return -1;
			}

			// 绑定纹理ID
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			// 设置过滤
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			// Linear filtering without mipmaps fits, since only level 0 is uploaded below.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			// 设置环绕方式
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

			// The pixels are copied into GL, so the bitmap can be recycled at once and must not be
			// used afterwards.
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}

		// Reached only when glGenTextures returned 0.
		if (textures[0] == 0) {
			throw new RuntimeException("Error loading texture.");
		}

		return textures[0];
	}

	/**
	 * Returns the resource text with each line ending in a newline, or null if reading fails.
	 */
	public static String readRawText(int resId, Context context) {
		final InputStream inputStream = context.getResources().openRawResource(resId);
		final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		String nextLine;

		final StringBuilder body = new StringBuilder();

		try {
			while ((nextLine = bufferedReader.readLine()) != null) {
				body.append(nextLine);
				body.append('\n');
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return body.toString();
	}

	/**
	 * Returns the shader id, or 0 after logging and deleting a shader that failed to compile.
	 */
	private static int compileShader(String shaderSource, int type) {

		int shader = 0;
		int[] compileStatus = new int[1];
		shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, shaderSource);
		GLES20.glCompileShader(shader);
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		if (compileStatus[0] == 0) {
			Log.e("Load Shader Failed", "Compilation\n" + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	/**
	 * Returns the linked program id, or 0 if either shader fails to compile or linking fails,
	 * deleting whatever was created along the way.
	 */
	public static int createProgram(String vertex, String fragment) {

		int[] linkStatus = new int[1];

		int vertexShader = compileShader(vertex, GLES20.GL_VERTEX_SHADER);
		if (vertexShader == 0) {
			Log.d("Load Program", "Vertex Shader Failed");
			return 0;
		}
		int fragmentShader = compileShader(fragment, GLES20.GL_FRAGMENT_SHADER);
		if (fragmentShader == 0) {
			Log.d("Load Program", "Fragment Shader Failed");
			GLES20.glDeleteShader(vertexShader);
			return 0;
		}

		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);

		GLES20.glLinkProgram(program);

		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

		if (linkStatus[0] <= 0) {
			Log.d("Load Program", "Linking Failed");
			GLES20.glDeleteProgram(program);
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragmentShader);
			return 0;
		}
		// Attached shaders are only flagged for deletion here; GL frees them once they are
		// detached from the program, for example when the program is deleted.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);

		return program;
	}

}
