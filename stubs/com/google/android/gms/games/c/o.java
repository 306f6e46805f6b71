// Stands in for Play Games' LoadScoresResult, known by the shortened name c.o.
package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Answer to a score load: status, leaderboard and the page of scores.
 */
public class o implements Result {

	private final Status status;
	private final Leaderboard leaderboard;
	private final f scores;

	o(Status status, Leaderboard leaderboard, f scores) {
		this.status = status;
		this.leaderboard = leaderboard;
		this.scores = scores;
	}

	/** getStatus. */
	public Status e() {
		return status;
	}

	/** getLeaderboard. */
	public Leaderboard b() {
		return leaderboard;
	}

	/** getScores. */
	public f c() {
		return scores;
	}
}
