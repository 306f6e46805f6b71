/*
 * Moves a point from a start position toward an end position over a time window that can repeat,
 * adding a small sawtooth offset to both coordinates. update sets x, y and stage from a clock
 * value. With loop off it returns false once the window has passed; with loop on it pushes
 * startTime forward and keeps returning true. The two tile kinds are stored for the caller and are
 * not read here.
 */
package com.fenvidex.spinster.effect;

import com.fenvidex.spinster.config.TileKind;

public class WobbleMotion {
	public float x = 0, y = 0;
	public float startX = 0;
	public float startY = 0;
	public float endX = 0;
	public float endY = 0;
	public float scale = 1;
	public long duration; // in ms
	public long startTime; // in ms

	public boolean loop = false;
	
	public TileKind startMode;
	public TileKind endMode;
	
	public WobbleStage stage = WobbleStage.PRE;
	
	public final float maxOffset = 0.30f;
	public final float easeInStart = 0;
	public final float easeOutStart = 0.70f;
	
	public final float boundary = 10;
	
	public final float bounceCount = 3;
	public final float bounceScale = 8;

	public WobbleMotion(TileKind startMode, TileKind endMode, float startX, float startY, float endX, float endY, long startTime, long duration) {
		this.x = startX;
		this.y = startY;
		this.startX = startX;
		this.startY = startY;
		
		this.endX = endX;
		this.endY = endY;
		

		
		
		this.startMode = startMode;
		this.endMode = endMode;
		this.duration = duration;
		this.startTime = startTime;
		loop = false;
	}
	public WobbleMotion(TileKind startMode, TileKind endMode, float startX, float startY, float endX, float endY, long startTime, long duration, boolean loop) {
		this.x = startX;
		this.y = startY;
		this.startX = startX;
		this.startY = startY;
		
		this.endX = endX;
		this.endY = endY;
		
		this.startMode = startMode;
		this.endMode = endMode;
		this.duration = duration;
		this.startTime = startTime;
		this.loop = loop;
	}


	public boolean update(long now) {
		if (now < startTime)
		{
			stage = WobbleStage.PRE;
			return true;
		}
		stage = WobbleStage.DRAW;
		
		long n = now;
		if (now > startTime + duration)
			n = startTime + duration;
		
		// At elapsed 0 the fraction is 0.5, so the point starts halfway along, wraps back to the
		// start at half the duration and ends halfway again; three quarters through gives 0.25.
		float angle = ((float) (n - startTime) / duration + 0.5f) % 1; // Phase shift by half a period
		
		// The offset is a sawtooth from -0.1 to 0.1 that repeats five times per window; angle 0.25
		// gives 25 % 20 = 5 and an offset of -0.05.
		x = startX + (endX - startX) * angle + ((angle * 100 % 20) - 10) / 100 ;
		y = ((angle * 100 % 20) - 10) / 100 + (startY + (endY - startY) * angle);
		
		if (now > startTime + duration) {
			if (!loop)
			{
				stage = WobbleStage.POST;
				return false;
			}
			else
			{
				// The next window starts one full duration after this call, so with startTime 0,
				// duration 1000 and a call at 1016, startTime becomes 2016 and updates before then
				// report PRE.
				startTime = now + duration;
			}
		}
				
		
		return true;
	}
}
