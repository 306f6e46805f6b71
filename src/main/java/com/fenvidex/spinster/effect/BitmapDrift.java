/*
 * Animates a bitmap that drifts away from an origin while fading out over a fixed time window. The
 * caller passes a clock value to update, which sets stage, position and alpha, and then calls draw
 * to paint the bitmap centred on that position. update returns false once the window has passed,
 * so the caller can drop the drift. Both constructors scale the source bitmap to the given width
 * and keep its aspect ratio.
 */
package com.fenvidex.spinster.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class BitmapDrift {
	public float originX = 0, originY = 0;
	public float x = 0, y = 0;
	/**
	 * Velocity in pixels per second: the full travel is dx times the duration in seconds, so dx
	 * 100 over 500 ms moves 50 px.
	 */
	public float dx = 0, dy = 0;
	
	public long duration; // in ms
	public long startTime; // in ms
	
	public Bitmap bitmap = null;
	
	public float alpha;
	public int width = 0;
	public int height = 0;
	public int radius = 20;
	
	public Interpolator interpolator = null;
	public final static Interpolator overshootInterpolator = new AccelerateInterpolator(1.5f);
	
	public BitmapStage stage = BitmapStage.PRE;
	
	private Paint paint = null;
	
	public BitmapDrift(float originX, float originY, float dx, float dy, Bitmap bitmap,
			int width, long startTime, long duration) {
		
		this.originX = originX;
		this.x = originX;
		this.originY = originY;
		this.y = originY;
		this.dx = dx;
		this.dy = dy;
		this.alpha = 100;
		this.width = width;
		// Integer arithmetic keeps the aspect ratio, so a 200x100 source scaled to width 50 gets
		// height 25.
		this.height = bitmap.getHeight() * this.width / bitmap.getWidth();
		this.bitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, true);
		this.duration = duration;
		this.startTime = startTime;
		this.interpolator = new LinearInterpolator();
		
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	public BitmapDrift(float originX, float originY, float dx, float dy, Bitmap bitmap,
			int width, long startTime, long duration, Interpolator interpolator) {
		
		this.originX = originX;
		this.x = originX;
		this.originY = originY;
		this.y = originY;
		this.dx = dx;
		this.dy = dy;
		this.alpha = 100;
		this.width = width;
		this.height = bitmap.getHeight() * this.width / bitmap.getWidth();
		this.bitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, true);
		this.duration = duration;
		this.startTime = startTime;
		if (interpolator == null)
			this.interpolator = new LinearInterpolator();
		else
			this.interpolator = interpolator;
		
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	public void draw(Canvas canvas) {		
		paint.setAlpha((int) alpha);
		// Subtracting half the size centres the bitmap on x, y.
		canvas.drawBitmap(bitmap, x - ((float) width / 2), y - (height / 2), paint);
	}
	
	public boolean update(long now) {
		if (now < startTime)
		{
			stage = BitmapStage.PRE;
			return true;
		}
		stage = BitmapStage.DRAW;
		
		// Clamping n to the window's end freezes alpha and position at their final values once
		// time runs past it.
		long n = now;
		if (now > startTime + duration)
			n = startTime + duration;
		
		float t = (float)(Math.pow((n - startTime), 3) / Math.pow(duration, 3));
		// Alpha falls from 255 to 0 along an accelerating curve, so the fade is slow at first and
		// fast near the end; the 100 set by the constructors is replaced on the first update after
		// start.
		alpha = (1 - overshootInterpolator.getInterpolation((float)(n - startTime) / duration)) * 255;
		x = originX + dx * (duration / 1000.0f) * interpolator.getInterpolation((float)(n - startTime) / duration);
		y = originY + dy * (duration / 1000.0f) * interpolator.getInterpolation((float)(n - startTime) / duration);
		
		double accel = 0;
		y = (float)(y + 0.5f * (double)accel * Math.pow((n - startTime) / 1000.0f, 2));
		
		
		// Only a time strictly after the window's end reports POST, so at exactly startTime +
		// duration the stage is still DRAW.
		if (now > startTime + duration) {
			stage = BitmapStage.POST;
			return false;
		}
				
		
		return true;
	}
}
