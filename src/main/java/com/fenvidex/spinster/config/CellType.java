/*
 * Letters of level template cells; LevelFactory.level maps each row character to one of them with
 * valueOf.
 */
package com.fenvidex.spinster.config;

public enum CellType 
{
	o,
	u,
	c,
	d,
	p,
	k,
	b,
	n
}
