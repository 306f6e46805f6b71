/*
 * Fills a rectangle whose alpha rises over a start window and, once startLeave has been called,
 * falls again. update works out alpha and phase from a clock value, and draw paints the rectangle
 * with that alpha. startLeave schedules the fade-out no earlier than the end of the fade-in.
 * update keeps returning true until both the fade-in and a scheduled fade-out have passed.
 */
package com.fenvidex.spinster.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class FadeRect {
	public static final Interpolator linearInterpolator = new LinearInterpolator();
	public static final Interpolator accelerateInterpolator = new AccelerateInterpolator(1.5f);
	
	public Rect bounds =new Rect(0, 0, 0, 0);
	public RectF floatBounds = new RectF(0, 0, 0, 0);
	public float width = 0;
	public float height = 0;
	public int color = 0x888888;
	
	public long duration; // in ms
	public long startTime; // in ms
	
	/**
	 * -1 in both fields means no fade-out has been scheduled yet.
	 */
	public long leaveDuration = -1;
	public long leaveStart = -1;
	
	public float alpha;
	public Interpolator interpolator = null;
	
	public FadePhase phase = FadePhase.PRE;
	
	private Paint paint = null;

	
	public FadeRect(Rect bounds, int color, long startTime, long duration) {
		this.floatBounds.left = bounds.left;
		this.floatBounds.top = bounds.top;
		this.floatBounds.right = bounds.right;
		this.floatBounds.bottom = bounds.bottom;
		
		this.bounds = bounds;
		this.alpha = 255;
		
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
		canvas.drawRect(floatBounds, paint);
	}
	
	public boolean update(long now) {
		if (now < startTime)
		{
			phase = FadePhase.PRE;
			return true;
		}
		
		// The fade-in rises linearly from 0 to 255, so halfway through duration alpha is 127.5 and
		// is drawn as 127.
		if (leaveStart < 0 || now < leaveStart)
		{
			phase = FadePhase.DRAW;
			
			long n = now;
			if (now > startTime + duration)
				n = startTime + duration;
			float ratio = linearInterpolator.getInterpolation((float)(n - startTime) / duration);
			alpha = 255 * ratio;
		}
		
		
		// During the fade-out alpha is 255 times one minus an accelerating curve, so it drops
		// slowly at first and reaches 0 at leaveStart + leaveDuration.
		if (leaveStart > 0 && now >= leaveStart)
		{
			phase = FadePhase.LEAVE;
			
			long n = now;
			if (now > leaveStart + leaveDuration)
				n = leaveStart + leaveDuration;
			float ratio = accelerateInterpolator.getInterpolation((float)(n - leaveStart) / leaveDuration);
			alpha = 255 * (1 - ratio);
		}


		// Finishing needs a scheduled fade-out, so without a call to startLeave update never
		// returns false.
		if (leaveStart > 0 && now > leaveStart + leaveDuration) 
		{
			if (now > startTime + duration) {
				phase = FadePhase.POST;
				return false;
			}
		}
				
		
		return true;
	}

	public void startLeave(long duration) {
		// A fade-out that has already begun is not restarted. leaveStart comes from uptimeMillis
		// and is compared with update's now, so now is expected to be on that clock.
		if (leaveStart < 0 || SystemClock.uptimeMillis() <= leaveStart)
		{
			this.leaveDuration = duration;
			this.leaveStart = SystemClock.uptimeMillis();
			// The fade-out never starts before the fade-in ends: with startTime 1000 and duration
			// 300, a call at 1100 sets leaveStart to 1300.
			if (this.leaveStart < startTime + this.duration)
			{
				this.leaveStart = startTime + this.duration;
			}
		}		
	}
	
	
}
