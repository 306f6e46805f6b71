/*
 * Stages a WobbleMotion reports from update: waiting, moving, finished.
 */
package com.fenvidex.spinster.effect;

public enum WobbleStage {
	PRE,
	DRAW,
	POST,
}
