package com.fenvidex.spinster.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;

import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.view.Host;
import com.fenvidex.spinster.config.TileKind;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The board's rules, on boards built in a known state. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {

	@Before
	public void clear() {
		GameState.score = GameState.movesMade = 0;
		GameState.animating = false;
		GameState.spinAnims.clear();
		GameState.popTweens.clear();
		GameState.slideTweens.clear();
	}

	/** One line a board row (y), one character a cell (x): a colour, or # for a fixed tile. */
	private static Level board(String... lines) {
		Level level = new Level(lines[0].length(), lines.length);
		for (int y = 0; y < lines.length; y++) {
			for (int x = 0; x < lines[y].length(); x++) {
				char c = lines[y].charAt(x);
				level.tiles[x][y] = c == '#' ? TileKind.FIXED : TileKind.NORM;
				level.ids[x][y] = c == '#' ? -1 : c - '0';
			}
		}
		return level;
	}

	private static final String[] DISTINCT = { "abcd", "efgh", "ijkl", "mnop" };

	@Test
	public void movesPerShapeFamily() {
		Level l = board(DISTINCT);
		// set, first cell, second cell: pairs, lines, plus, five, squares, rectangles
		int[][] legal = { { 1, 0, 0, 1, 0 }, { 1, 2, 3, 2, 2 }, { 3, 0, 1, 3, 1 }, { 3, 2, 2, 2, 0 }, { 4, 1, 1, 1, 1 },
				{ 5, 2, 2, 2, 2 }, { 6, 0, 0, 1, 1 }, { 6, 3, 3, 1, 1 }, { 7, 0, 0, 2, 1 }, { 7, 3, 3, 2, 0 } };
		int[][] illegal = { { 1, 0, 0, 1, 1 }, { 1, 0, 0, 0, 0 }, { 1, 0, 0, 2, 0 }, { 3, 0, 0, 1, 0 }, { 3, 0, 0, 2, 2 },
				{ 4, 0, 1, 0, 1 }, { 4, 1, 1, 1, 2 }, { 5, 1, 0, 1, 0 }, { 6, 0, 0, 2, 1 }, { 6, 0, 0, 0, 1 },
				{ 7, 0, 0, 3, 0 } };
		for (int[] m : legal) {
			assertTrue(Arrays.toString(m), l.canSwap(m[1], m[2], m[3], m[4], m[0], true));
		}
		for (int[] m : illegal) {
			assertFalse(Arrays.toString(m), l.canSwap(m[1], m[2], m[3], m[4], m[0], true));
			assertFalse(l.trySwap(new Point(m[1], m[2]), new Point(m[3], m[4]), m[0]));
		}
		assertEquals(0, GameState.movesMade);

		// a fixed tile never spins; a spin that changes no colour is no move
		Level s = board("a#", "bb", "cd");
		assertFalse(s.canSwap(0, 0, 1, 0, 1, true));
		assertTrue(s.canSwap(0, 0, 1, 0, 1, false));
		assertFalse(s.canSwap(0, 1, 1, 1, 1, true));
		assertTrue(s.canSwap(0, 1, 0, 2, 1, true));

		// a rectangle turns 180 degrees about its centre, and its tiles jump
		int[][] old = board(DISTINCT).ids;
		assertTrue(l.trySwap(new Point(2, 1), new Point(0, 0), 7));
		assertArrayEquals(new int[] { old[2][1], old[1][1], old[0][1] }, new int[] { l.ids[0][0], l.ids[1][0], l.ids[2][0] });
		assertEquals(TileKind.JUMP, l.tiles[2][1]);
		assertEquals(TileKind.NORM, l.tiles[3][0]);
		assertEquals(1, GameState.movesMade);
		assertEquals(1, GameState.spinAnims.size());
		assertTrue(GameState.animating);

		// a five swaps the diagonal corners around its centre cell
		Level f = board(DISTINCT);
		assertTrue(f.trySwap(new Point(1, 1), new Point(1, 1), 5));
		assertArrayEquals(new int[] { old[2][2], old[0][2], old[1][1], old[1][0] }, new int[] { f.ids[0][0], f.ids[2][0], f.ids[1][1], f.ids[1][0] });
	}

	@Test
	public void moveAndTimeLimitsTakeTheBonus() {
		Level l = board(DISTINCT);
		l.colorCount = 4;
		l.moveLimit = 3;
		l.timeLimit = 60;
		l.start();
		GameState.levelStart = SystemClock.uptimeMillis() - 10000;
		spin(l);
		assertEquals(2, l.movesLeft);
		assertEquals(50, l.timeLeft);
		// the More moves power-up, as PlayView gives it
		l.movesLeft += 2;
		l.timeLeft += 5;
		spin(l);
		assertEquals(2, GameState.movesMade);
		assertEquals(5, l.moveLimit);
		assertEquals(3, l.movesLeft);
		assertEquals(65, l.timeLimit);
		assertEquals(55, l.timeLeft);
	}

	private static void spin(Level l) {
		Bounds m = l.findMove(true, false);
		assertTrue(l.trySwap(m.topLeft, m.bottomRight, l.setIndex));
		for (TileKind[] column : l.tiles) {
			Arrays.fill(column, TileKind.NORM);
		}
	}

	@Test
	public void cascadePopsSettlesAndScoresAgain() {
		// an L of 0s (5 tiles), whose pop drops three 2s into a row
		String[] start = { "231", "013", "022", "000" };
		Level l = board(start);
		assertEquals(5, l.scoreCascade(false, 1).points);
		assertEquals(TileKind.EMPTY, l.tiles[1][3]);
		assertEquals(-1, l.ids[0][1]);
		l.settle(false);
		assertEquals(2, l.ids[0][3]);
		assertEquals(TileKind.NORM, l.tiles[0][3]);
		assertEquals(3, l.scoreCascade(false, 2).points);
		l.settle(false);
		assertEquals(0, l.scoreCascade(false, 3).points);
		assertArrayEquals(new int[] { -1, -1, 3, 1 }, l.ids[1]);
		assertEquals(TileKind.EMPTY, l.tiles[1][1]);

		// a fixed tile is coloured at the start; it stays while the tiles above fall past it
		Level s = board("#");
		s.colorCount = 4;
		s.start();
		assertTrue(s.ids[0][0] >= 0);
		Level f = board("012", "1#1", "000");
		f.ids[1][1] = 2;
		assertEquals(3, f.scoreCascade(false, 1).points);
		f.settle(false);
		assertEquals(1, f.ids[1][2]);
		assertEquals(3, f.scoreCascade(false, 2).points);
		assertEquals(TileKind.FIXED, f.tiles[1][1]);
		assertEquals(2, f.ids[1][1]);

		// animated, the tiles pop keeping their colour, and falling tiles carry it at once
		Level a = board(start);
		assertEquals(5, a.scoreCascade(true, 1).points);
		assertEquals(TileKind.POP, a.tiles[0][1]);
		assertEquals(0, a.ids[0][1]);
		assertEquals(5, GameState.popTweens.size());
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 4; y++) {
				if (a.tiles[x][y] == TileKind.POP) {
					a.tiles[x][y] = TileKind.EMPTY;
					a.ids[x][y] = -1;
				}
			}
		}
		a.settle(true);
		assertEquals(TileKind.FALL, a.tiles[0][3]);
		assertEquals(2, a.ids[0][3]);
		assertEquals(7, GameState.slideTweens.size());

		// a board started while they still run (the level was left mid-move) drops them
		s.start();
		assertTrue(GameState.popTweens.isEmpty() && GameState.slideTweens.isEmpty());
	}

	@Test
	public void bombPopsOneColourAndIsNoMove() {
		Level l = board("01", "10", "#2");
		GameState.score = 10;
		assertFalse(l.trySpecial(new Point(0, 2)));
		assertTrue(l.trySpecial(new Point(1, 0)));
		assertEquals(12, GameState.score);
		assertEquals(TileKind.POP, l.tiles[0][1]);
		assertEquals(TileKind.NORM, l.tiles[0][0]);
		assertEquals(TileKind.FIXED, l.tiles[0][2]);
		assertEquals(0, GameState.movesMade);
		assertTrue(GameState.animating);
	}

	@Test
	public void hintFindsBestScoringMove() {
		Level l = board("33121", "20100", "11032");
		l.setIndex = 1;
		assertBounds(l.findMove(true, true), 2, 1, 2, 2);

		Level small = board("01", "23");
		small.setIndex = 1;
		assertBounds(small.findMove(true, true), -1, -1, -1, -1);
		assertBounds(small.findMove(true, false), 0, 0, 0, 1);
		assertBounds(board("00", "00").findMove(true, false), -1, -1, -1, -1);

		Level plus = board("abc", "def", "ghi");
		plus.setIndex = 4;
		assertBounds(plus.findMove(true, false), 1, 1, 1, 1);
	}

	private static void assertBounds(Bounds b, int left, int top, int right, int bottom) {
		assertArrayEquals(new int[] { left, top, right, bottom }, new int[] { b.left, b.top, b.right, b.bottom });
	}

	@Test
	public void starsAndUnlockThresholds() {
		Host.restart();
		assertEquals(GameState.secondsLevels.length, GameState.movesLevels.length);
		for (Level[] list : new Level[][] { GameState.levels, GameState.secondsLevels, GameState.movesLevels }) {
			for (Level l : list) {
				long[] s = l.starScores;
				assertTrue(l.title, s.length == 3 && 0 < s[0] && s[0] < s[1] && s[1] < s[2]);
				// the second star unlocks the next level, as the Lock Pick achievement says
				assertEquals(s[1], l.targetScore);
			}
		}
		Level[] levels = GameState.levels;
		assertTrue(levels[0].unlocked);
		GameState.highScorePrefs.edit().putLong(levels[0].prefKey, levels[0].targetScore - 1).commit();
		GameState.refreshLevels(levels);
		assertFalse(levels[1].unlocked);
		GameState.highScorePrefs.edit().putLong(levels[0].prefKey, levels[0].targetScore).commit();
		GameState.refreshLevels(levels);
		assertTrue(levels[1].unlocked);
		assertEquals(levels[0].targetScore, levels[0].highScore);
	}
}
