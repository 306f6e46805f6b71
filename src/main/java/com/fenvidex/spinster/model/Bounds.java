/*
 * Rectangle held both as four edges and as two corner Points; the constructor sets both from the
 * same values, and later edits to one don't update the other.
 */
package com.fenvidex.spinster.model;

import android.graphics.Point;

public class Bounds {

	public Point topLeft = new Point(-1, -1);
	public Point bottomRight = new Point(-1, -1);
	public int left = -1;
	public int top = -1;
	public int right = -1;
	public int bottom = -1;

	public Bounds(int left_, int top_, int right_, int bottom_) {
		left = left_;
		top = top_;
		right = right_;
		bottom = bottom_;
		topLeft.set(left, top);
		bottomRight.set(right, bottom);
	}

}
