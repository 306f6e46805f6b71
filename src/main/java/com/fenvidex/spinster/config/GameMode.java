/*
 * The four game modes: the intro and three level modes.
 */
package com.fenvidex.spinster.config;

public enum GameMode 
{
	INTRO,
	LEVELS,
	LIMITSECONDS,
	LIMITMOVES
}
