package com.fenvidex.spinster.model;

/**
 * The constructor takes hint before summary. locked and weight keep their defaults.
 */
public class Entry {

	public String label = null;
	public String summary = null;
	public String detail = null;
	public String hint = null;
	public boolean selected = false;
	public float progress = 0.0f;
	public boolean locked = false;
	public float weight = 0.0f;

	public Entry(String label_, String hint_, String summary_, String detail_) {
		label = label_;
		hint = hint_;
		summary = summary_;
		detail = detail_;
		selected = false;
		progress = 0.0f;
	}

}
