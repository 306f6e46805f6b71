// Stands in for Google Analytics' Tracker: keeps hits in memory, sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records every hit it is given, tagged with the screen name set at the time.
 */
public class Tracker {

	/** Hits in the order given, each with the screen name under "&cd". */
	public final List<Map<String, String>> hits = new ArrayList<>();
	private String screenName;

	public void setScreenName(String name) {
		screenName = name;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<>(hit);
		sent.put("&cd", screenName);
		hits.add(sent);
	}
}
