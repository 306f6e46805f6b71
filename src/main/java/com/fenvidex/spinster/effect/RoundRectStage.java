/*
 * Stages a RoundRectFade reports from update: waiting, fading, finished.
 */
package com.fenvidex.spinster.effect;

public enum RoundRectStage {
	PRE,
	DRAW,
	POST,
}
