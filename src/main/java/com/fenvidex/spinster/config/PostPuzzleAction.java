/*
 * What may follow a finished puzzle, with NONE for nothing.
 */
package com.fenvidex.spinster.config;

public enum PostPuzzleAction
{
	NONE,
	REPLAY,
	NEXT,
	MENU,
	POSTINTRO
}
