// Stands in for Play Games' LeaderboardScoreBuffer.
package com.google.android.gms.games.leaderboard;

import java.util.List;

/**
 * A page of leaderboard scores, empty once closed.
 */
public class LeaderboardScoreBuffer {

	private final List<LeaderboardScore> scores;
	private boolean closed;

	LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		this.scores = scores;
	}

	public int getCount() {
		return scores.size();
	}

	public LeaderboardScore get(int position) {
		return scores.get(position);
	}

	public void close() {
		scores.clear();
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}
}
