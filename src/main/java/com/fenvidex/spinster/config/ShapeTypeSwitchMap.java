/*
 * Gives each ShapeType ordinal a case number, SQUARE 1 through BITMAP 5, with 0 in any unset slot.
 */
package com.fenvidex.spinster.config;

class ShapeTypeSwitchMap
{
	static final int[] map = new int[ShapeType.values().length];

	static
	{
		// Each assignment catches NoSuchFieldError by itself, so the remaining ones still run.
		try { map[ShapeType.SQUARE.ordinal()] = 1; }
		catch (NoSuchFieldError ex) { }

		try { map[ShapeType.MINI.ordinal()] = 2; }
		catch (NoSuchFieldError ex) { }

		try { map[ShapeType.MINIHINT.ordinal()] = 3; }
		catch (NoSuchFieldError ex) { }

		try { map[ShapeType.CIRCLE.ordinal()] = 4; }
		catch (NoSuchFieldError ex) { }

		try { map[ShapeType.BITMAP.ordinal()] = 5; }
		catch (NoSuchFieldError ex) { }
	}
}
