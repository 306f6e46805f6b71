package com.fenvidex.spinster;

/**
 * Attribute arrays read by LocoTextView and RelativeLayoutPcntOfScreen, listed in the index order
 * they read (attrs.xml declares them in this order, so the ids ascend as the framework needs).
 */
public final class Styleables {

	/** 0 font name, 1 weight. */
	public static final int[] LocoTextView = { R.attr.fontName, R.attr.fontWeight };

	/** 0 width percent, 1 height percent, 2 width mode, 3 height mode. */
	public static final int[] RelativeLayoutPcntOfScreen = { R.attr.widthPercent, R.attr.heightPercent,
			R.attr.widthMode, R.attr.heightMode };
}
