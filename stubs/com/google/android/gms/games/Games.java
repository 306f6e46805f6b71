// Stands in for Play Games' Games entry point, backed by an in-memory game server.
package com.google.android.gms.games;

import java.util.HashSet;
import java.util.Set;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * The Play Games services the game uses: leaderboards and achievements.
 */
public final class Games {

	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final AchievementService Achievements = new AchievementService();

	private Games() {
	}

	/** Records the achievements the signed-in player unlocks. */
	public static final class AchievementService {

		/** Ids of the unlocked achievements. */
		public final Set<String> unlocked = new HashSet<>();

		AchievementService() {
		}

		/** Throws while signed out, so the caller keeps the unlock pending. */
		public void unlock(GoogleApiClient client, String id) {
			if (!client.isConnected()) {
				throw new IllegalStateException("GoogleApiClient is not connected yet.");
			}
			unlocked.add(id);
		}
	}
}
