/*
 * Mutable holder of three public int values, with no behaviour.
 */
package com.android.camera.texture.gl;

public class TextureInts {

	public int first;

	public int second;

	public int third;

}
