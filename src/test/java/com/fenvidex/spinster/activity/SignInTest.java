/*
 * Checks that signing in from the settings tile sends the scores kept in the "state" preferences
 * to their leaderboards and removes them, and that the tile's alpha follows the sign-in state. The
 * scores are written before Host.restart and the launch, and the options screen is then opened to
 * reach the tile.
 */
package com.fenvidex.spinster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.LevelFactory;
import com.fenvidex.spinster.model.Level;
import com.fenvidex.spinster.view.Host;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Signing in and out with the settings login tile, and the scores stored while signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void signInSubmitsAndClearsStoredScoresAndTheTileFollows() {
		Application app = RuntimeEnvironment.getApplication();
		Level[] levels = LevelFactory.buildPlayLevels(), seconds = LevelFactory.buildSecondsLevels(), moves = LevelFactory.buildMovesLevels();
		app.getSharedPreferences("scores", Context.MODE_PRIVATE).edit().putLong(levels[0].prefKey, 10).commit();
		// The test expects 40 from this file to be submitted for the first level, not the 10 under
		// "scores"; the 0 stored for the first moves level is expected to be skipped, as the
		// assertNull below checks.
		app.getSharedPreferences("state", Context.MODE_PRIVATE).edit().putLong(levels[0].prefKey, 40)
				.putLong(seconds[1].prefKey, 70).putLong(moves[0].prefKey, 0).commit();
		Host.restart();
		Activity a = Host.launch().get();
		a.findViewById(R.id.relOptions).performClick();
		Host.idle();
		View tile = a.findViewById(R.id.rlLogin);
		// Alpha 0.4 marks signed out and 1 signed in; nothing may be submitted while signed out.
		assertEquals(0.4f, tile.getAlpha(), 0);
		assertTrue(Games.Leaderboards.scores.isEmpty());

		tile.performClick();
		assertTrue(GameState.gamesHelper.isSignedIn());
		assertEquals(1f, tile.getAlpha(), 0);
		assertEquals(Long.valueOf(40), Games.Leaderboards.scores.get(levels[0].leaderboardId).get(Leaderboards.PLAYER));
		assertEquals(Long.valueOf(70), Games.Leaderboards.scores.get(seconds[1].leaderboardId).get(Leaderboards.PLAYER));
		assertNull(Games.Leaderboards.scores.get(moves[0].leaderboardId));
		// All three keys, the zero one too, must be gone from the prefs once they have been
		// handled at sign-in.
		for (String key : new String[] { levels[0].prefKey, seconds[1].prefKey, moves[0].prefKey }) {
			assertFalse(key, GameState.prefs.contains(key));
		}

		tile.performClick();
		assertFalse(GameState.gamesHelper.isSignedIn());
		assertEquals(0.4f, tile.getAlpha(), 0);
	}
}
