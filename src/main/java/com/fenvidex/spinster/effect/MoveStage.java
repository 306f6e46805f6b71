/*
 * Stages a MoveTween reports from update: waiting, moving, finished.
 */
package com.fenvidex.spinster.effect;

public enum MoveStage {
	PRE,
	DRAW,
	POST,
}
