package com.fenvidex.spinster.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TransitionState;
import com.fenvidex.spinster.model.Bounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The drop-in cards between rounds, each shown when its condition holds and handing back to play. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

	private GameActivity game;

	/** Waits for the card with this button, checks it blocks touches, and closes it. */
	private void close(int button) {
		assertTrue(Host.until(() -> game.findViewById(button) != null));
		assertEquals(1, GameState.fragmentDepth);
		game.findViewById(button).performClick();
	}

	@Test
	public void cardsShowWhenDueAndHandBack() {
		Arrays.fill(GameState.introSeen, true);
		GameState.missStreak = 4;
		GameState.roundsPlayed = 5;
		GameState.levels[0].newFixedTile = true;
		GameState.levels[0].moveLimit = 1;
		game = Host.launch().get();
		Host host = Host.play(game);
		close(R.id.ivIntroButton);
		close(R.id.ivDropPowerupButton);
		close(R.id.ivDropNewTilesButton);
		assertTrue(Host.until(() -> GameState.transition.isScheduled(100, TransitionState.IN)));

		// the one move ends the level on a score worth three stars: new achievements
		GameState.score = 200;
		Bounds m = GameState.level.findMove(true, false);
		host.tapCell(m.left, m.top);
		host.tapCell(m.right, m.bottom);
		close(R.id.ivFinishReplayButton);
		int more = GameState.moreMovesCount;
		close(R.id.ivAchDoneButton);
		close(R.id.ivDropFreePowerupButton);
		assertEquals(more + GameState.earnedCounts[0], GameState.moreMovesCount);

		// the replay shows only its intro card, then play takes touches again
		close(R.id.ivIntroButton);
		assertTrue(Host.until(() -> GameState.transition.isScheduled(100, TransitionState.IN)));
		assertEquals(0, GameState.fragmentDepth);
		host.tapCell(1, 1);
		assertNotNull(PlayView.pressedCell);
		host.stop();
	}
}
