/*
 * Produces scale and rotation values for a flip-like spin over a time window. The direction and
 * sense are chosen at random at construction. update maps elapsed time to a ratio from 0 to 1.
 * During the first 30 percent the scale dips and the angle stays at 0; over the rest the angle
 * sweeps linearly to 180 while the scale bulges. The caller reads scale and rotation after each
 * update.
 */
package com.fenvidex.spinster.effect;

import java.util.Random;

public class SpinAnimation {
	public float x = 0, y = 0;
	public float scale = 1;
	public float angle;
	public float rotation;
	public float maxAngle;
	private float direction = 1;
	public long duration; // in ms
	public long startTime; // in ms
	
	public SpinStage stage = SpinStage.PRE;
	private boolean clockwise = true;
	
	public final float maxOffset = 0.30f;
	public final float easeInStart = 0;
	public final float easeOutStart = 0.70f;
	
	public final float boundary = 10;
	
	public final float bounceCount = 3;
	public final float bounceScale = 8;
	
	public SpinAnimation(float startX, float startY, long startTime, long duration) {

		this.x = startX;
		this.y = startY;
		
		rotation = 180;
		maxAngle = 180;
		
		this.duration = duration;
		this.startTime = startTime;
		
		Random random = new Random();
		if (random.nextBoolean())
			direction = -1;
		if (random.nextBoolean())
			clockwise = false;
		
	}


	public boolean update(long now) {
		if (now < startTime)
		{
			stage = SpinStage.PRE;
			return true;
		}
		stage = SpinStage.DRAW;
		
		
		long n = now;
		if (now > startTime + duration)
			n = startTime + duration;
		
		float ratio2 = (float)(n - startTime) / duration;

		if (ratio2 <= maxOffset)
		{
			float ratio3 = ratio2;
			
			// Scale is a parabola that is 1 at ratio 0 and at 0.3, with its lowest value at 0.15:
			// 1 - 0.0225 * 10 = 0.775.
			scale = (float)(1 + ((Math.pow(ratio3 - maxOffset / 2, 2) - Math.pow(maxOffset / 2, 2)) * boundary));
			angle = 0;
		}
		else if (ratio2 <= 1)
		{
			float ratio3 = ratio2 - maxOffset;
			float remaining = (1 - maxOffset);
			
			// Over the remaining 0.7 the parabola peaks at its middle: ratio3 0.35 gives 1 +
			// 0.1225 * 3 = 1.3675, and it returns to 1 at the end.
			scale = (float)(1 - (Math.pow(ratio3 - remaining / 2, 2) - Math.pow(remaining / 2, 2)) * bounceCount);
			// The angle is linear over the remaining span, so ratio2 0.65 gives ratio3 0.35 and an
			// angle of 90.
			angle = ratio3 * maxAngle / remaining;
		}
		else
		{
			float ratio3 = ratio2 - easeOutStart - maxOffset;
			scale = (float)(1 + ((Math.pow(ratio3 - maxOffset / 2, 2) - Math.pow(0, 2)) * bounceScale));
			angle = maxAngle;
		}

		// Returning here skips the rotation step, so rotation keeps its last value once the spin
		// has finished.
		if (now > startTime + duration) {
			stage = SpinStage.POST;
			return false;
		}
		
		angle *= direction;
		
		// With angle 0, clockwise gives -180 and counter-clockwise gives 180; direction has
		// already flipped the sign of the angle.
		if (clockwise)
			rotation = angle - 180;
		else
			rotation = -angle + 180;
		
		// Java's remainder keeps the sign of the left operand, so negative rotations stay
		// negative.
		rotation = rotation % 360;
		
		return true;
	}
}
