package com.fenvidex.spinster.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.GridView;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.LevelFactory;
import com.fenvidex.spinster.config.TransitionState;
import com.fenvidex.spinster.model.Bounds;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A signed-in player finishes a level: the game submits its score and the achievement it earns,
 * and the leaderboard shows the score.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitScoresTest {

	@Test
	public void aFinishedLevelsScoreAndAchievementReachTheServer() {
		Application app = RuntimeEnvironment.getApplication();
		// These preferences are written before the restart, as a fresh process would find them: a
		// record of 10 for the first level and a seen tutorial.
		app.getSharedPreferences("scores", Context.MODE_PRIVATE).edit().putLong(LevelFactory.buildPlayLevels()[0].prefKey, 10).commit();
		app.getSharedPreferences("state", Context.MODE_PRIVATE).edit().putBoolean("introSeen1", true).commit();
		Host.restart();
		GameActivity a = Host.launch().get();
		a.findViewById(R.id.relOptions).performClick();
		Host.idle();
		a.findViewById(R.id.rlLogin).performClick();
		a.onBackPressed();
		Host.idle();
		a.findViewById(R.id.menuPlay).performClick();
		Host.idle();
		GridView grid = (GridView) a.findViewById(R.id.grLevelPlay);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Host.idle();
		Host host = Host.play(a);
		// The first wait is for the level card to come in, and the second is for play to start
		// after the card closes.
		Host.until(() -> GameState.transition.isScheduled(200, TransitionState.IN));
		a.findViewById(R.id.ivIntroButton).performClick();
		Host.until(() -> GameState.transition.isScheduled(100, TransitionState.IN));

		// the last move, one point short of the first star
		GameState.level.movesLeft = 1;
		// With one move left at one point under the star, the scoring move ends the level, and the
		// assert below checks that the score reached the star.
		GameState.score = GameState.levels[0].starScores[0] - 1;
		Bounds move = GameState.level.findMove(true, true);
		host.tapCell(move.left, move.top);
		host.tapCell(move.right, move.bottom);
		Host.until(() -> a.getSupportFragmentManager().findFragmentByTag("Finish") != null);
		long score = GameState.score;
		assertTrue(score >= GameState.levels[0].starScores[0]);
		assertEquals(Long.valueOf(score), Games.Leaderboards.scores.get(GameState.levels[0].leaderboardId).get(Leaderboards.PLAYER));

		a.findViewById(R.id.tvYourScore).performClick();
		Host.idle();
		assertTrue(Host.texts(a).containsAll(Arrays.asList("Pairs", "You", Long.toString(score))));
		a.findViewById(R.id.Levcircle).performClick();
		Host.idle();
		((GridView) a.findViewById(R.id.grLeaderboardLevelMenu)).performItemClick(null, 1, 1);
		Host.idle();
		// The second level's board shows its title, "Lines", but not "You", because the player has
		// no score there.
		assertTrue(Host.texts(a).contains("Lines"));
		assertFalse(Host.texts(a).contains("You"));
		a.onBackPressed();
		Host.idle();
		a.findViewById(R.id.ivFinishMenuButton).performClick();
		Host.step(1000);
		// The achievement is checked only after the finish card's menu button is pressed and the
		// clock has run on by 1000 ms.
		assertTrue(Games.Achievements.unlocked.contains(GameState.achievementData.achievements[0].achievementId));
		host.stop();
	}
}
