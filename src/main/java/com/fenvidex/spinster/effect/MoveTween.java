/*
 * Moves a point in a straight line from a start position to an end position at constant speed over
 * a time window. update sets x, y and stage from a clock value and returns false once the window
 * has passed. mode holds a tile kind for the caller and is not read here.
 */
package com.fenvidex.spinster.effect;

import com.fenvidex.spinster.config.TileKind;

public class MoveTween {
	public float x = 0, y = 0;
	public float startX = 0;
	public float startY = 0;
	public float endX = 0;
	public float endY = 0;
	public float scale = 1;
	public long duration; // in ms
	public long startTime; // in ms

	public TileKind mode = TileKind.NORM;
	
	public MoveStage stage = MoveStage.PRE;
	
	public final float easeInEnd = 0.3f;
	public final float easeInStart = 0;
	public final float easeOutStart = 0.7f;
	
	public final float maxOffset = 10;
	
	public final float bounceCount = 3;
	public final float bounceScale = 8;
	
	public MoveTween(TileKind mode, float startX, float startY, float endX, float endY, long startTime, long duration) {
		this.mode = mode;
		this.x = startX;
		this.y = startY;
		this.startX = startX;
		this.startY = startY;
		
		this.endX = endX;
		this.endY = endY;
		
		this.duration = duration;
		this.startTime = startTime;
	}


	public boolean update(long now) {
		if (now < startTime)
		{
			stage = MoveStage.PRE;
			return true;
		}
		stage  = MoveStage.DRAW;
		
		long n = now;
		if (now > startTime + duration)
			n = startTime + duration;
		
		// ratio2 runs from 0 to 1 and stays at 1 after the window because n is clamped; with
		// startX 0 and endX 100, halfway gives x 50.
		float ratio2 = (float)(n - startTime) / duration;
		
		x = startX + (endX - startX) * ratio2;
		y = startY + (endY - startY) * ratio2;
		
		if (now > startTime + duration) {
			stage = MoveStage.POST;
			return false;
		}
				
		
		return true;
	}
}
