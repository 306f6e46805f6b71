/*
 * Mutable pair of two public ints with no equals or hashCode.
 */
package com.fenvidex.spinster.model;

public class IntPair {

	public int first;
	public int second;

	public IntPair(int first_, int second_) {
		first = first_;
		second = second_;
	}

}
