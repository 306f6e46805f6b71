/*
 * Draws a text label inside a filled and outlined rounded box that drifts from an origin and fades
 * out over a time window. There is no constructor, so the caller must set text, interpolator,
 * origin, velocity and timing before calling update and then draw. update sets position, alpha and
 * stage and returns false once the window has passed.
 */
package com.fenvidex.spinster.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

public class TextBadge {
	
	public float originX, originY;
	public float x, y;
	/**
	 * Velocity in pixels per second, scaled by the duration in seconds to give the full travel.
	 */
	public float dx, dy;
	
	public long duration; // in ms
	public long startTime; // in ms
	
	public float alpha;
	public int textColor;
	public String text;
	public Interpolator interpolator;
	public final static Interpolator accelerateInterpolator = new AccelerateInterpolator(1.5f);
	
	public BadgeStage stage;
	
	private Paint textPaint = new Paint();
	private Paint boxPaint = new Paint();
	private Rect textBounds = new Rect();
	private RectF boxRect = new RectF();
	
	public void draw(Canvas canvas, int boxColor) {	

		textPaint.setColor(textColor);
		textPaint.setAlpha((int) alpha);

		// Text is measured with textPaint's current text size, which this class never sets.
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		
		// The box is padded by half the text height on each side, using integer halves: bounds
		// 0..40 wide and -20..0 tall give a box from x-30 to x+30 and from y-30 to y+10.
		boxRect.left = x - (textBounds.width() / 2) + textBounds.left - (textBounds.height() / 2);
		boxRect.right = x - (textBounds.width() / 2) + textBounds.left + textBounds.right + (textBounds.height() / 2);
		boxRect.top = y + textBounds.top - (textBounds.height() / 2);
		boxRect.bottom = y + textBounds.bottom + (textBounds.height() / 2);
		
		boxPaint.setColor(boxColor);
		boxPaint.setAlpha((int) alpha);
		boxPaint.setStyle(Style.FILL);
		// Corner radii scale with the box, at a twentieth of its width and a tenth of its height.
		// The same rectangle is filled in boxColor and then stroked in textColor.
		canvas.drawRoundRect(boxRect, boxRect.width() / 20, boxRect.height() / 10, boxPaint);
		boxPaint.setColor(textColor);
		boxPaint.setAlpha((int) alpha);
		boxPaint.setStyle(Style.STROKE);
		canvas.drawRoundRect(boxRect, boxRect.width() / 20, boxRect.height() / 10, boxPaint);
		
		// y is the text baseline, and x uses textPaint's default alignment.
		canvas.drawText(text, x, y, textPaint);
	}
	
	public boolean update(long now) {
		if (now < startTime)
		{
			stage = BadgeStage.PRE;
			return true;
		}
		stage = BadgeStage.DRAW;
		
		long n = now;
		if (now > startTime + duration)
			n = startTime + duration;
		
		float t = (float)(Math.pow((n - startTime), 3) / Math.pow(duration, 3));
		// Alpha falls from 255 to 0 along an accelerating curve.
		alpha = (1 - accelerateInterpolator.getInterpolation((float)(n - startTime) / duration)) * 255;
		// With a linear interpolator, dx 100 and a 1000 ms duration, x is originX + 50 halfway
		// through.
		x = originX + dx * (duration / 1000.0f) * interpolator.getInterpolation((float)(n - startTime) / duration);
		y = originY + dy * (duration / 1000.0f) * interpolator.getInterpolation((float)(n - startTime) / duration);
		
		double accel = 0;
		y = (float)(y + 0.5f * (double)accel * Math.pow((n - startTime) / 1000.0f, 2));
		
		
		if (now > startTime + duration) {
			stage = BadgeStage.POST;
			return false;
		}
				
		
		return true;
	}
}
