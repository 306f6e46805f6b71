// Stands in for Play Games' Leaderboard: which board a load answered for.
package com.google.android.gms.games.leaderboard;

/**
 * A leaderboard, known by its id.
 */
public class Leaderboard {

	private final String id;

	Leaderboard(String id) {
		this.id = id;
	}

	public String getLeaderboardId() {
		return id;
	}
}
