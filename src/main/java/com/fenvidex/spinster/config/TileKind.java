package com.fenvidex.spinster.config;

/**
 * Declaration order fixes ordinal(); the concrete kinds are declared from CONC3 down to CONC1.
 */
public enum TileKind 
{
	BLANK,
	EMPTY,
	FIXED,
	NORM,   // normal
	CONC3,  // concrete
	CONC2,  // concrete
	CONC1,  // concrete
	DROPGOAL,  // drop goal
	UPGOAL,  // up goal
	KILLGOAL,  // kill goal
	JUMP,
	FALL,
	WIGGLE,
	POP,
	HELP,
	NEW;
}
