// Stands in for Play Games' LeaderboardScoreBuffer, known by the shortened name c.f.
package com.google.android.gms.games.c;

import java.util.List;

/**
 * A page of leaderboard scores, empty once closed.
 */
public class f {

	private final List<e> scores;
	private boolean closed;

	f(List<e> scores) {
		this.scores = scores;
	}

	/** getCount. */
	public int b() {
		return scores.size();
	}

	/** get. */
	public e b(int position) {
		return scores.get(position);
	}

	/** close. */
	public void c() {
		scores.clear();
		closed = true;
	}

	/** isClosed. */
	public boolean d() {
		return closed;
	}
}
