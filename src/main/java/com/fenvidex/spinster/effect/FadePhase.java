/*
 * Phases of a FadeRect: waiting, fading in, fading out, finished.
 */
package com.fenvidex.spinster.effect;

public enum FadePhase {
	PRE,
	DRAW,
	LEAVE,
	POST,
}
