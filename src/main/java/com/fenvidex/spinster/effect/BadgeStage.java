/*
 * Lifecycle stages a TextBadge reports from update: waiting, drawing, finished.
 */
package com.fenvidex.spinster.effect;

public enum BadgeStage {
	PRE,
	DRAW,
	POST,
}
