package com.fenvidex.spinster.config;

/**
 * ShapeTypeSwitchMap sizes its table from values().length, so a new shape only needs its own entry
 * there.
 */
public enum ShapeType 
{
	MINI,
	MINIHINT,  
	SQUARE,
	CIRCLE,
	BITMAP
}
