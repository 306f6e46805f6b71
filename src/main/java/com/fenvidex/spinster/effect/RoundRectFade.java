/*
 * Draws a rounded rectangle that fades out linearly over a time window. update sets alpha and
 * stage from a clock value and returns false once the window has passed. draw paints the rectangle
 * with that alpha and a corner radius of 10.
 */
package com.fenvidex.spinster.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class RoundRectFade {
	public static final Interpolator linearInterpolator = new LinearInterpolator();
	
	public Rect bounds =new Rect(0, 0, 0, 0);
	public RectF floatBounds = new RectF(0, 0, 0, 0);
	public float width = 0;
	public float height = 0;
	public int color = 0x888888;
	
	public long duration; // in ms
	public long startTime; // in ms
	
	public float alpha;
	public Interpolator interpolator = null;
	
	public RoundRectStage stage = RoundRectStage.PRE;
	
	private Paint paint = null;

	
	/**
	 * The integer bounds are copied into floatBounds, which is what draw uses; the bounds field
	 * keeps the Rect that was passed in.
	 */
	public RoundRectFade(Rect bounds, int color, long startTime, long duration) {
		this.floatBounds.left = bounds.left;
		this.floatBounds.top = bounds.top;
		this.floatBounds.right = bounds.right;
		this.floatBounds.bottom = bounds.bottom;
		
		this.bounds = bounds;
		this.alpha = 255;
		
		// The +1 counts both edges as inclusive; draw does not read width or height.
		this.width = floatBounds.right - floatBounds.left + 1;
		this.height = floatBounds.bottom - floatBounds.top + 1;
		
		this.duration = duration;
		this.startTime = startTime;
		this.interpolator = new LinearInterpolator();
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
	}
	
	public void draw(Canvas canvas) {
		paint.setAlpha((int) alpha);
		canvas.drawRoundRect(floatBounds, 10, 10, paint);
	}
	
	public boolean update(long now) {
		if (now < startTime)
		{
			stage = RoundRectStage.PRE;
			return true;
		}
		stage = RoundRectStage.DRAW;
		
		long n = now;
		if (now > startTime + duration)
			n = startTime + duration;
		
		// Alpha starts at 128, half opacity, and falls to 0; a quarter of the way through it is
		// 96.
		alpha = (1 - linearInterpolator.getInterpolation((float)(n - startTime) / duration)) * 128;
		interpolator.getInterpolation((float)(n - startTime) / duration);
		
		
		// Only a time strictly after the window's end reports POST and returns false.
		if (now > startTime + duration) {
			stage = RoundRectStage.POST;
			return false;
		}
				
		
		return true;
	}
}
