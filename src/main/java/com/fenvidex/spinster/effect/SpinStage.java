/*
 * Stages a SpinAnimation reports from update: waiting, spinning, finished.
 */
package com.fenvidex.spinster.effect;

public enum SpinStage {
	PRE,
	DRAW,
	POST,
}
