/*
 * Plain record for one achievement-style entry. It holds label, summary and detail text, an
 * achievement id, and the current unlock flag and progress beside earlier values; every field is
 * public and mutable.
 */
package com.fenvidex.spinster.model;

/**
 * The constructor takes achievementId before summary. wasUnlocked and previousProgress keep their
 * defaults.
 */
public class Entry {

	public String label = null;
	public String summary = null;
	public String detail = null;
	public String achievementId = null;
	public boolean unlocked = false;
	public float progress = 0.0f;
	public boolean wasUnlocked = false;
	public float previousProgress = 0.0f;

	public Entry(String label_, String achievementId_, String summary_, String detail_) {
		label = label_;
		achievementId = achievementId_;
		summary = summary_;
		detail = detail_;
		unlocked = false;
		progress = 0.0f;
	}

}
