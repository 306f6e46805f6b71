package com.fenvidex.spinster.effect;

/**
 * Stage of a BitmapDrift: waiting, drifting, done.
 */
public enum BitmapStage {
	PRE,
	DRAW,
	POST,
}
