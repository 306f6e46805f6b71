package com.fenvidex.spinster.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TileKind;
import com.fenvidex.spinster.model.Bounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Plays a level chosen in the level menu by touches, up to the finish card. */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {

	@Test
	public void playsChosenLevelToFinishCard() {
		// the first level's target unlocks the second (lines, 20 moves or 2 minutes), whose
		// tutorial and fixed-tile card were seen
		GameState.highScorePrefs.edit().putLong(GameState.levels[0].prefKey, GameState.levels[0].targetScore).commit();
		GameState.prefs.edit().putBoolean("introSeen3", true).putBoolean("shownFixed", true).commit();
		Host.restart();
		GameActivity game = Host.launch().get();
		game.findViewById(R.id.menuPlay).performClick();
		Host.idle();
		GridView grid = (GridView) game.findViewById(R.id.grLevelPlay);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Host.idle();
		Host host = Host.play(game);
		Host.step(1500);
		// the level's card, then play
		game.findViewById(R.id.ivIntroButton).performClick();
		Host.step(1500);

		// its two fixed cells (row 3 is opooopo) show as tiles
		int[] fixed = { GameState.level.ids[1][3], GameState.level.ids[5][3] };
		assertTrue(fixed[0] >= 0 && fixed[1] >= 0);

		// a pick of two cells spins them; the run it makes pops, scores and is refilled
		Bounds m = GameState.level.findMove(true, true);
		int first = GameState.level.ids[m.left][m.top], second = GameState.level.ids[m.right][m.bottom];
		host.tapCell(m.left, m.top);
		host.tapCell(m.right, m.bottom);
		assertEquals(1, GameState.movesMade);
		assertEquals(first, GameState.level.ids[m.right][m.bottom]);
		assertEquals(second, GameState.level.ids[m.left][m.top]);
		assertEquals(TileKind.JUMP, GameState.level.tiles[m.left][m.top]);
		rest();
		assertTrue(GameState.score > 0);
		for (TileKind[] column : GameState.level.tiles) {
			for (TileKind kind : column) {
				assertTrue(kind.name(), kind == TileKind.NORM || kind == TileKind.FIXED);
			}
		}
		assertArrayEquals(fixed, new int[] { GameState.level.ids[1][3], GameState.level.ids[5][3] });
		// the score shows on the white play surface
		int ink = GameState.textPaint.getColor();
		assertTrue(ink != host.bitmap.getPixel(0, 0));
		assertTrue(Host.until(() -> {
			for (int x = 0; x < host.bitmap.getWidth(); x++) {
				for (int y = 0; y < host.bitmap.getHeight(); y++) {
					if (host.bitmap.getPixel(x, y) == ink) return true;
				}
			}
			return false;
		}));

		// a star's worth of moves, then the clock runs out with moves left
		while (GameState.score < GameState.currentLevel.starScores[0] && GameState.movesMade < 15) {
			m = GameState.level.findMove(true, false);
			host.tapCell(m.left, m.top);
			host.tapCell(m.right, m.bottom);
			rest();
		}
		assertTrue(GameState.movesMade < GameState.level.moveLimit);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GameState.level.timeLimit));
		Host.step(1000);
		TextView card = (TextView) game.findViewById(R.id.tvYourScore);
		assertEquals(Long.toString(GameState.score), card.getText().toString());
		int stars = 0;
		for (long s : GameState.currentLevel.starScores) {
			stars += GameState.score >= s ? 1 : 0;
		}
		int shown = 0;
		for (int id : new int[] { R.id.ivStar1, R.id.ivStar2, R.id.ivStar3 }) {
			shown += game.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertTrue(stars > 0);
		assertEquals(stars, shown);
		host.stop();
	}

	/** Moves the clock until the spin, its pops, slides and refill are over. */
	private static void rest() {
		Host.until(() -> !GameState.animating && GameState.spawnTweens.isEmpty());
	}
}
