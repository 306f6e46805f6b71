/*
 * Opens the leaderboard from the main menu after storing one score, and checks the sign-in panel,
 * the listed scores, tab changes, level stepping with wrap-around and the level picker. Scores
 * shown come from Games.Leaderboards.scores, a map from leaderboard id to player name and score.
 * open() sets the mode and last-played index before the launch; the tests expect that index to be
 * the level first selected.
 */
package com.fenvidex.spinster.dropinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.config.GameMode;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.LevelFactory;
import com.fenvidex.spinster.view.Host;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The leaderboard screen opened from the main menu: sign-in offer, level stepping, the picker
 * and the tabs, against scores held by the leaderboard stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

	/** Launches a player who last played level index lastPlayed and opens the leaderboard. */
	private static Activity open(int lastPlayed) {
		// A stored score makes this a returning player, so the launch lands on the main menu
		// rather than the first-launch play screen, as MenuTest also expects.
		RuntimeEnvironment.getApplication().getSharedPreferences("scores", Context.MODE_PRIVATE).edit()
				.putLong(LevelFactory.buildPlayLevels()[0].prefKey, 10).commit();
		Host.restart();
		GameState.gameMode = GameMode.LEVELS;
		GameState.levelIndex = lastPlayed;
		Activity a = Host.launch().get();
		a.findViewById(R.id.relScores).performClick();
		Host.idle();
		return a;
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void showsTheHeldScoresOfTheChosenLevelAndTab() {
		Activity a = open(1);
		// Signed out, only the sign-in panel shows; clicking its image signs in and swaps in the
		// board.
		assertTrue(shown(a, R.id.rlSignIn));
		assertFalse(shown(a, R.id.rlLeaderboard));
		a.findViewById(R.id.ivSignIn).performClick();
		Host.idle();
		assertTrue(GameState.gamesHelper.isSignedIn());
		assertTrue(shown(a, R.id.rlLeaderboard));

		Map<String, Long> held = new HashMap<>();
		held.put("Ann", 300L);
		held.put("Bob", 200L);
		Games.Leaderboards.scores.put(GameState.levels[1].leaderboardId, held);
		// The scores are put in after sign-in, so the Find me click loads them; Ann's 300 must be
		// listed above Bob's 200, next to the level's subtitle "Lines".
		a.findViewById(R.id.tvLBFindme).performClick();
		Host.idle();
		assertTrue(Host.texts(a).containsAll(Arrays.asList("Lines", "Ann", "300", "Bob", "200")));
		assertTrue(Host.texts(a).indexOf("Ann") < Host.texts(a).indexOf("Bob"));
		// a late reply for an earlier selection leaves the shown scores alone
		LeaderboardFragment board = (LeaderboardFragment) ((GameActivity) a).getSupportFragmentManager().findFragmentByTag("Leaderboard");
		// These replies are for levels[0], not the selected levels[1]; the fragment must ignore
		// both, so its buffer keeps the two scores loaded before.
		Games.Leaderboards.loadPlayerCenteredScores(GameState.gamesHelper.getApiClient(), GameState.levels[0].leaderboardId, 2, 0, 25).setResultCallback(new ScoresLoadCallbackGlobal(board));
		Games.Leaderboards.loadTopScores(GameState.gamesHelper.getApiClient(), GameState.levels[0].leaderboardId, 2, 0, 25).setResultCallback(new ScoresLoadCallbackLocal(board));
		assertEquals(2, board.scoreBuffer.getCount());

		a.findViewById(R.id.tvLBLeaders).performClick();
		a.findViewById(R.id.tvLBToday).performClick();
		Host.idle();
		// Leaders clears the Find me selection and Today sets timeFrame to 0, and the held scores
		// still show.
		assertFalse(LeaderboardFragment.findMeSelected);
		assertEquals(0, LeaderboardFragment.timeFrame);
		assertTrue(Host.texts(a).contains("Ann"));

		// After next, the picker opened by the circle lists the seconds levels first; picking
		// position 1 selects secondsLevels[1], whose leaderboard holds no scores, so the
		// no-results text shows and Ann is gone.
		a.findViewById(R.id.ivLevNext).performClick();
		a.findViewById(R.id.Levcircle).performClick();
		Host.idle();
		GridView grid = (GridView) a.findViewById(R.id.grLeaderboardLevelMenu);
		assertEquals(GameState.secondsLevels[0], grid.getItemAtPosition(0));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Host.idle();
		assertEquals(GameState.secondsLevels[1].leaderboardId, LeaderboardFragment.leaderboardId);
		assertTrue(shown(a, R.id.tvNoResults));
		assertFalse(Host.texts(a).contains("Ann"));
	}

	@Test
	public void prevAndNextWrapThroughLevelsAndCategories() {
		Activity a = open(0);
		View prev = a.findViewById(R.id.ivLevPrev), next = a.findViewById(R.id.ivLevNext);
		// Category 0 is the level list, 1 the seconds list and 2 the moves list, as the asserted
		// leaderboard ids show.
		assertEquals(0, LeaderboardFragment.selectedCategory);
		// Prev from the first level wraps back to the last moves level, and next from there wraps
		// forward to level 0 of category 0.
		prev.performClick();
		assertEquals(2, LeaderboardFragment.selectedCategory);
		assertEquals(GameState.movesLevels.length - 1, LeaderboardFragment.selectedLevel);
		assertEquals(GameState.movesLevels[GameState.movesLevels.length - 1].leaderboardId, LeaderboardFragment.leaderboardId);
		next.performClick();
		assertEquals(0, LeaderboardFragment.selectedCategory);
		assertEquals(0, LeaderboardFragment.selectedLevel);
		// Stepping next levels.length times from the first level runs past its end into category 1
		// at level 0; prev then steps back to the last level of category 0.
		for (int i = 0; i < GameState.levels.length; i++) {
			next.performClick();
		}
		assertEquals(1, LeaderboardFragment.selectedCategory);
		assertEquals(0, LeaderboardFragment.selectedLevel);
		assertEquals(GameState.secondsLevels[0].leaderboardId, LeaderboardFragment.leaderboardId);
		prev.performClick();
		assertEquals(0, LeaderboardFragment.selectedCategory);
		assertEquals(GameState.levels.length - 1, LeaderboardFragment.selectedLevel);
	}
}
