/*
 * Holds a single OpenGL ES 1.0 texture name together with the width and height of the bitmap
 * uploaded into it. Image bytes are decoded to a Bitmap, passed to the Bitmap overload that
 * generates, binds, uploads and sets filtering and wrapping, and the Bitmap is then recycled.
 * Dispose deletes the texture and zeroes the sizes. tex[0] is -1 after construction, after Dispose
 * and after a failed byte-array load.
 */
package com.me.games.trinitycrest1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class AndroidGLTexture__ {
	
	/**
	 * Kept as an array of length one to match the array-and-offset form of glGenTextures and
	 * glDeleteTextures.
	 */
	int [] tex = null; 
	int width = 0;  
	int height = 0; 
	
	public AndroidGLTexture__() {
		width = 0;
		height = 0;
		tex = new int [1];
		tex[0] = -1;
	}


	public int GetImage() {
		return(tex[0]);
	}
	public int GetWidth() {
		return(width);
	}
	public int GetHeight() {
		return(height);
	}
	/**
	 * Errors from glDeleteTextures are ignored, so the reset below always runs.
	 */
	public void Dispose(GL10 gl) {
		try {
			gl.glDeleteTextures(1, tex, 0);
		} catch(Exception ex) {			
		}
		tex[0] = -1;
		width = 0;
		height = 0;
	}
	/**
	 * Any decode or upload exception is printed, tex[0] is forced back to -1 and false is
	 * returned. The decoded Bitmap is recycled afterwards, as its pixels have been copied into the
	 * texture.
	 */
	protected boolean loadTexture(GL10 gl, byte[] data, int offset, int length, boolean flt) {
		Bitmap bmp = null;
		boolean ret = false;
		tex[0] = -1;
		try {
			bmp = BitmapFactory.decodeByteArray(data, offset, length);
			ret = loadTexture(gl, bmp, flt);
		} catch(Exception ex) {
			System.out.println("loadTexture:" + ex);
			ret = false;
			tex[0] = -1;
		}
		if (bmp != null){
			bmp.recycle();
		}
		return(ret);
	}
	/**
	 * Uses the full array and always requests GL_LINEAR filtering.
	 */
	protected boolean loadTexture(GL10 gl, byte[] data) {
		Bitmap bmp = null;
		boolean ret = false;
		tex[0] = -1;
		try {
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			ret = loadTexture(gl, bmp, true);
		} catch(Exception ex) {
			System.out.println("loadTexture:" + ex);
			ret = false;
			tex[0] = -1;
		}
		if (bmp != null){
			bmp.recycle();
		}
		return(ret);
	}
	/**
	 * Must run with a current GL context. Returns false with no GL calls for a null Bitmap. width
	 * and height come from the Bitmap, so a 256 by 128 image gives GetWidth 256 and GetHeight 128.
	 * flt false selects GL_NEAREST, true selects GL_LINEAR; both axes clamp to edge. The new
	 * texture is left bound.
	 */
	protected boolean loadTexture(GL10 gl, Bitmap bmp, boolean flt) {
		if (bmp == null) {
			return(false);
		}
		width = bmp.getWidth();  
		height = bmp.getHeight(); 

		gl.glGenTextures(1, tex, 0);
		int textureid = tex[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureid);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		if (flt == false) {
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		} else {
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		}
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		return(true);
	}
}
