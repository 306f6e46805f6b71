// Stands in for Play Games' leaderboard service (Games.j / Games.Leaderboards) as an in-memory server.
package com.google.android.gms.games.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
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

	/** submitScore. */
	public void a(GoogleApiClient client, String id, long score) {
		submitScore(client, id, score);
	}

	/** Keeps the player's best score; throws while signed out, so the caller keeps it pending. */
	public void submitScore(GoogleApiClient client, String id, long score) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		scores.computeIfAbsent(id, k -> new HashMap<>()).merge(PLAYER, score, Math::max);
	}

	/** loadTopScores. */
	public PendingResult a(GoogleApiClient client, String id, int span, int collection, int max) {
		return load(client, id, max, false);
	}

	/** loadPlayerCenteredScores: the top page while the player has no score. */
	public PendingResult b(GoogleApiClient client, String id, int span, int collection, int max) {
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
		List<e> page = new ArrayList<>();
		for (int i = start; client.isConnected() && i < ranked.size() && i < start + max; i++) {
			page.add(new e(Integer.toString(i + 1), ranked.get(i).getKey(), Long.toString(ranked.get(i).getValue())));
		}
		// 4 is the sign-in-required status code.
		return new PendingResult(new o(new Status(client.isConnected() ? 0 : 4), new Leaderboard(id), new f(page)));
	}
}
