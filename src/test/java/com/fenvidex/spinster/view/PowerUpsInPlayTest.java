package com.fenvidex.spinster.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.GridView;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TransitionState;
import com.fenvidex.spinster.model.Bounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The toolbar's power-up buttons in the first level (15 moves, 3 of each power-up). */
@RunWith(RobolectricTestRunner.class)
public class PowerUpsInPlayTest {

	/** A fresh process, in which no power-up is used yet. */
	@Before
	public void restart() {
		Host.restart();
		GameState.nextRound();
	}

	/** First launch with the tile tutorials seen: the first level starts and its intro card is closed. */
	static Host playFirstLevel() {
		Arrays.fill(GameState.introSeen, true);
		return play(Host.launch().get());
	}

	/** Closes the card of the level the play screen opened with and waits for play. */
	static Host play(GameActivity game) {
		Host host = Host.play(game);
		assertTrue(Host.until(() -> game.findViewById(R.id.ivIntroButton) != null));
		game.findViewById(R.id.ivIntroButton).performClick();
		assertTrue(Host.until(() -> GameState.transition.isScheduled(100, TransitionState.IN)));
		return host;
	}

	/** Steps until the board is still and takes touches again. */
	static void settle() {
		assertTrue(Host.until(() -> !GameState.animating && GameState.popTweens.isEmpty()
				&& GameState.slideTweens.isEmpty() && GameState.spawnTweens.isEmpty()));
	}

	@Test
	public void powerUpsWorkWithinTheirLimits() {
		Host host = playFirstLevel();

		// more moves: half the moves left, twice; the third press is over the limit
		for (int i = 0; i < 3; i++) host.tapButton(GameState.moreMovesButton);
		assertEquals(1, GameState.moreMovesCount);
		assertEquals(2, GameState.moreMovesUsed);
		assertEquals(15 + 8 + 12, GameState.level.movesLeft);
		Bounds m = GameState.level.findMove(true, false);
		host.tapCell(m.left, m.top);
		host.tapCell(m.right, m.bottom);
		assertEquals(35, GameState.level.moveLimit);
		settle();

		// best move: the game makes it, and it is no move of the player's
		host.tapButton(GameState.bestMoveButton);
		assertEquals(2, GameState.bestMovesCount);
		assertEquals(1, GameState.bestMovesUsed);
		assertFalse(GameState.spinAnims.isEmpty());
		assertEquals(1, GameState.movesMade);
		settle();

		// bomb: arms and disarms; armed, the next tap pops that colour and disarms
		host.tapButton(GameState.bombButton);
		assertTrue(GameState.spinActive);
		host.tapButton(GameState.bombButton);
		assertFalse(GameState.spinActive);
		host.tapButton(GameState.bombButton);
		host.tapCell(2, 2);
		assertFalse(GameState.spinActive);
		assertFalse(GameState.popTweens.isEmpty());
		assertEquals(2, GameState.bombsCount);
		assertEquals(1, GameState.bombsUsed);
		host.stop();
	}

	@Test
	public void moreTimeAddsHalfTheTimeLeftToTheClockAtOnce() {
		// a later launch: minute mode's first level, 60 seconds
		GameState.highScorePrefs.edit().putLong(GameState.levels[0].prefKey, 1).commit();
		Host.restart();
		Arrays.fill(GameState.introSeen, true);
		GameActivity game = Host.launch().get();
		game.findViewById(R.id.relSecs).performClick();
		Host.idle();
		GridView grid = game.findViewById(R.id.grQuickPlay);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Host.idle();
		Host host = play(game);

		Host.step(44500);
		long left = GameState.currentLevel.timeLimit - (SystemClock.uptimeMillis() - GameState.levelStart) / 1000;
		host.tapButton(GameState.moreMovesButton);
		assertEquals(2, GameState.moreMovesCount);
		long end = GameState.levelStart + 1000 * (GameState.currentLevel.timeLimit + Math.round(left * GameState.timeBonusFactor));
		Host.step(end - 500 - SystemClock.uptimeMillis());
		assertFalse("no move followed, and the level goes on past its limit", GameState.goalReached);
		assertTrue(Host.until(() -> GameState.goalReached));
		assertTrue(SystemClock.uptimeMillis() >= end);
		host.stop();
	}
}
