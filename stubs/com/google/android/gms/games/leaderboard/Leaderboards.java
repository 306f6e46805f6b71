// Stands in for Play Games' leaderboard service (Games.Leaderboards) as an in-memory server.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Keeps each leaderboard's best score per player and answers loads from them, ranked. Time span
 * and collection are not told apart: every load sees the all-time public board.
 */
public class Leaderboards {

	/** Name the signed-in local player appears under. */
	public static final String PLAYER = "You";

	/** Leaderboard id to best score by player name. */
	public final Map<String, Map<String, Long>> scores = new HashMap<>();

	/** Keeps the player's best score; throws while signed out, so the caller keeps it pending. */
	public void submitScore(GoogleApiClient client, String id, long score) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		scores.computeIfAbsent(id, k -> new HashMap<>()).merge(PLAYER, score, Math::max);
	}

	public PendingResult loadTopScores(GoogleApiClient client, String id, int span, int collection, int max) {
		return load(client, id, max, false);
	}

	/** The top page while the player has no score. */
	public PendingResult loadPlayerCenteredScores(GoogleApiClient client, String id, int span, int collection, int max) {
		return load(client, id, max, true);
	}

	private PendingResult load(GoogleApiClient client, String id, int max, boolean centred) {
		List<Map.Entry<String, Long>> ranked = new ArrayList<>(scores.getOrDefault(id, new HashMap<>()).entrySet());
		ranked.sort(Map.Entry.<String, Long>comparingByValue().reversed());
		int start = 0;
		for (int i = 0; centred && i < ranked.size(); i++) {
			if (ranked.get(i).getKey().equals(PLAYER)) {
				start = Math.max(0, Math.min(i - max / 2, ranked.size() - max));
			}
		}
		List<LeaderboardScore> page = new ArrayList<>();
		for (int i = start; client.isConnected() && i < ranked.size() && i < start + max; i++) {
			page.add(new LeaderboardScore(Integer.toString(i + 1), ranked.get(i).getKey(), Long.toString(ranked.get(i).getValue())));
		}
		// 4 is the sign-in-required status code.
		return new PendingResult(new LoadScoresResult(new Status(client.isConnected() ? 0 : 4), new Leaderboard(id),
				new LeaderboardScoreBuffer(page)));
	}

	/** Answer to a score load: status, leaderboard and the page of scores. */
	public static class LoadScoresResult implements Result {

		private final Status status;
		private final Leaderboard leaderboard;
		private final LeaderboardScoreBuffer scores;

		LoadScoresResult(Status status, Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
			this.status = status;
			this.leaderboard = leaderboard;
			this.scores = scores;
		}

		public Status getStatus() {
			return status;
		}

		public Leaderboard getLeaderboard() {
			return leaderboard;
		}

		public LeaderboardScoreBuffer getScores() {
			return scores;
		}
	}
}
