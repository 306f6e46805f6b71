// Stands in for Play Games' LeaderboardScore, known by the shortened name c.e.
package com.google.android.gms.games.c;

import android.net.Uri;

/**
 * One row of a leaderboard page, as display text.
 */
public class e {

	private final String rank;
	private final String player;
	private final String score;

	e(String rank, String player, String score) {
		this.rank = rank;
		this.player = player;
		this.score = score;
	}

	/** getDisplayRank. */
	public String c() {
		return rank;
	}

	/** getDisplayScore. */
	public String d() {
		return score;
	}

	/** getScoreHolderDisplayName. */
	public String g() {
		return player;
	}

	/** getScoreHolderIconImageUri: players have no picture here. */
	public Uri i() {
		return null;
	}
}
