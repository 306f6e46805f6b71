/*
 * Drives the achievement data through the high scores of all three level lists and checks the
 * unlocked flags, the progress fractions, the rows of the goals list, and when unlocks reach the
 * games service. Each test starts from Host.restart with a fresh PlayGamesHelper. scores() sets
 * every level's high score in list order, and unlocked() renders the entries as a string of 0s and
 * 1s in entry order, 15 of them by the assertions.
 */
package com.fenvidex.spinster.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvidex.games.PlayGamesHelper;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.model.Entry;
import com.fenvidex.spinster.model.Level;
import com.fenvidex.spinster.view.Host;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The achievements: computed from the stored level scores, listed with their percentages, and
 * submitted once signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

	final Context app = RuntimeEnvironment.getApplication();
	final Entry[] entries = GameState.achievementData.achievements;

	@Before
	public void freshProcess() {
		Host.restart();
		GameState.gamesHelper = new PlayGamesHelper(null, 1);
	}

	/** Each level's score as star index (0 to 2), -1 for 1 point, or 0 points when not given. */
	static void scores(int... stars) {
		Level[][] lists = { GameState.levels, GameState.secondsLevels, GameState.movesLevels };
		int k = 0;
		for (Level[] list : lists) {
			for (Level l : list) {
				// Worked values: 2 sets starScores[2], -1 becomes -1 + 2 = 1 point, and levels
				// past the given stars get -2, which becomes 0 points.
				int s = k < stars.length ? stars[k] : -2;
				l.highScore = s >= 0 ? l.starScores[s] : s + 2;
				k++;
			}
		}
	}

	String unlocked() {
		String out = "";
		for (Entry e : entries) {
			out += e.unlocked ? "1" : "0";
		}
		return out;
	}

	@Test
	public void goalsScreenShowsTheSelectedFlagsAndPercentagesOfStoredScores() {
		// The scores are stored first and freshProcess runs again before the launch, so the goals
		// screen is built from these three values.
		app.getSharedPreferences("scores", 0).edit().putLong("L1", 180).putLong("S1", 130).putLong("M1", 50).commit();
		freshProcess();
		GameActivity game = Host.launch().get();
		game.findViewById(R.id.relGoals).performClick();
		Host.idle();
		ListView list = (ListView) game.findViewById(R.id.lvAch);
		ListAdapter adapter = list.getAdapter();
		String shown = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView pcnt = (TextView) row.findViewById(R.id.tvAchPcnt);
			// Each row becomes its percentage, or "+" when the percentage is hidden, followed by
			// "~" when the row is dimmed (alpha not 1); the expected string thus reads as 15 rows.
			shown += (pcnt.getVisibility() == View.VISIBLE ? pcnt.getText() : "+") + (row.getAlpha() == 1f ? " " : "~ ");
		}
		assertEquals("+ + + 67%~ 50%~ 50%~ 50%~ + 0%~ 50%~ 50%~ 0%~ 0%~ 50%~ 17%~ ", shown);
	}

	@Test
	public void thresholdsAreTheStarScoresOfEachLevel() {
		scores(2, 2, 2, 2, 2, 2);
		// The first update reports a change; a second one with nothing new must return false.
		assertTrue(GameState.achievementData.updateAchievements());
		assertEquals("111111111111111", unlocked());
		assertFalse(GameState.achievementData.updateAchievements());
		// One point under the top star of the second moves level turns off entries 11 and 14, so
		// the star score itself is the threshold and unlocked flags can turn off again.
		GameState.movesLevels[1].highScore--;
		assertTrue(GameState.achievementData.updateAchievements());
		assertEquals("111111111110110", unlocked());
		scores(2, 2, 2, 2, 2, 1);
		GameState.movesLevels[1].highScore--;
		GameState.achievementData.updateAchievements();
		assertEquals("111111110110110", unlocked());
		scores(2, 2, 2, 2, 2, -1);
		GameState.achievementData.updateAchievements();
		assertEquals("111111110110110", unlocked());
		scores(2, 2, 2, 2, 2);
		GameState.achievementData.updateAchievements();
		assertEquals("111100110110110", unlocked());
		// Progress is kept as a fraction, here 5/6 and 1/2, alongside the flag.
		assertEquals(5 / 6f, entries[4].progress, 0);
		assertEquals(0.5f, entries[5].progress, 0);
		scores(1, 0, 1, -1, -1);
		GameState.achievementData.updateAchievements();
		assertEquals("111000100000000", unlocked());
		assertEquals(2 / 3f, entries[3].progress, 0);
	}

	@Test
	public void changesStayPendingUntilSignedIn() {
		GameState.gamesHelper.signOut();
		Games.Achievements.unlocked.clear();
		// All scores at 0 give a baseline while signed out; the prefs are then cleared, so only
		// the next unlock can be pending.
		scores();
		GameState.achievementData.updateAchievements();
		GameState.prefs.edit().clear().commit();
		scores(0);
		assertTrue(GameState.achievementData.updateAchievements());
		// Signed out, the unlock is kept as a true flag under its achievement id in the prefs and
		// nothing reaches Games.Achievements.
		assertTrue(GameState.prefs.getBoolean(entries[0].achievementId, false));
		assertTrue(Games.Achievements.unlocked.isEmpty());
		GameState.gamesHelper.beginUserInitiatedSignIn();
		scores(1);
		GameState.achievementData.updateAchievements();
		// After sign-in, the next update sends the pending entry 0 together with the new entry 1
		// and removes the pending flag.
		assertEquals(2, Games.Achievements.unlocked.size());
		assertTrue(Games.Achievements.unlocked.contains(entries[0].achievementId));
		assertTrue(Games.Achievements.unlocked.contains(entries[1].achievementId));
		assertFalse(GameState.prefs.contains(entries[0].achievementId));
	}
}
