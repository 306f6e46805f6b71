/*
 * Mutable integer width and height, both set by the constructor.
 */
package com.fenvidex.spinster.model;

public class IntSize {

	public int width;
	public int height;

	public IntSize(int width_, int height_) {
		width = width_;
		height = height_;
	}

}
