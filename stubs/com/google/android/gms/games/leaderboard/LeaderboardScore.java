// Stands in for Play Games' LeaderboardScore.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

/**
 * One row of a leaderboard page, as display text.
 */
public class LeaderboardScore {

	private final String rank;
	private final String player;
	private final String score;

	LeaderboardScore(String rank, String player, String score) {
		this.rank = rank;
		this.player = player;
		this.score = score;
	}

	public String getDisplayRank() {
		return rank;
	}

	public String getDisplayScore() {
		return score;
	}

	public String getScoreHolderDisplayName() {
		return player;
	}

	/** Players have no picture here. */
	public Uri getScoreHolderIconImageUri() {
		return null;
	}
}
