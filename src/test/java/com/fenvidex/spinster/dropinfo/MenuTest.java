/*
 * Walks the screens a player reaches from the launch: the splash and first-launch play screen, the
 * main menu's cycling title colour and its eight buttons with back navigation, and the stars,
 * locks and subtitles of the level and quick-play grids. Each test starts through launch(); the
 * helpers find the fragment in R.id.container, click and idle, read grid cells after
 * Host.step(100), and play a picked level for 500 ms to see which definition it loaded.
 */
package com.fenvidex.spinster.dropinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.view.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start and the menus, through the screens a player sees: the launch, the main menu's title
 * and buttons, and the level and quick-play grids.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Stores scores by level key as a finished level does, then starts the app as a new process
	 * and marks every intro seen.
	 */
	private static GameActivity launch(Object... keyScores) {
		// The arguments must come in pairs of String key and Integer score, such as "L1", 50; each
		// is committed before the restart.
		for (int i = 0; i < keyScores.length; i += 2) {
			RuntimeEnvironment.getApplication().getSharedPreferences("scores", 0).edit()
					.putLong((String) keyScores[i], (Integer) keyScores[i + 1]).commit();
		}
		Host.restart();
		GameActivity game = Host.launch().get();
		// introSeen is filled only after the launch, so the launch itself still chooses between
		// the first-launch play screen and the menu from the stored scores alone.
		Arrays.fill(GameState.introSeen, true);
		return game;
	}

	private static Fragment shown(GameActivity game) {
		return game.getFragmentManager().findFragmentById(R.id.container);
	}

	private static void click(GameActivity game, int id) {
		game.findViewById(id).performClick();
		Host.idle();
	}

	private static View cell(GameActivity game, int grid, int position) {
		// Advances 100 ms before reading the child, and pick passes that same view as the clicked
		// cell.
		Host.step(100);
		return ((GridView) game.findViewById(grid)).getChildAt(position);
	}

	private static void pick(GameActivity game, int grid, int position) {
		GridView g = (GridView) game.findViewById(grid);
		g.performItemClick(cell(game, grid, position), position, position);
		Host.idle();
	}

	private static Object image(View cell, int id) {
		return ((BitmapDrawable) ((ImageView) cell.findViewById(id)).getDrawable()).getBitmap();
	}

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	/** Plays the level the play screen was opened with, and tells which definition it loaded. */
	private static Object played(GameActivity game) {
		// The play screen must already be showing; play then runs 500 ms and is stopped before
		// currentLevel is read.
		assertTrue(shown(game) instanceof PlayFragment);
		Host host = Host.play(game);
		Host.step(500);
		host.stop();
		return GameState.currentLevel;
	}

	@Test
	public void firstLaunchPlaysIntroAndLaterLaunchShowsMenu() {
		GameActivity game = launch();
		ProgressBar bar = Host.splash.findViewById(R.id.splashProgress);
		// The splash progress must be full once the activity is returned, and with no stored score
		// the first screen is play, not the menu.
		assertTrue(bar.getMax() > 0);
		assertEquals(bar.getMax(), bar.getProgress());
		assertTrue(shown(game) instanceof PlayFragment);

		game = launch("L1", 50);
		assertTrue(shown(game) instanceof MainMenuFragment);
	}

	@Test
	public void menuCyclesTitleAndEachButtonOpensItsScreenAndBackReturns() {
		GameActivity game = launch("L1", 50);
		MainMenuFragment menu = (MainMenuFragment) shown(game);
		ImageView title = game.findViewById(R.id.ivMainTitle);
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 8; i++) {
			// Each pass advances exactly the menu's own delay, so the title colour is checked
			// after every step; it must always match palette 0 at colorIndex, and over 8 passes at
			// least two indices must appear.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(menu.delayMillis));
			assertEquals(GameState.palettes[0][menu.colorIndex], ((ColorDrawable) title.getBackground()).getColor());
			seen.add(menu.colorIndex);
		}
		assertTrue(seen.size() > 1);

		// buttons and screens pair up by index: the seconds and moves buttons both open
		// QuickPlayMenuFragment, and back must return to the main menu after each.
		int[] buttons = { R.id.menuPlay, R.id.relSecs, R.id.relMoves, R.id.relGoals, R.id.relScores, R.id.relShare,
				R.id.relStore, R.id.relOptions };
		Class<?>[] screens = { PlayLevelMenuFragment.class, QuickPlayMenuFragment.class, QuickPlayMenuFragment.class,
				AchievementsFragment.class, LeaderboardFragment.class, ShareFragment.class, PowerUpsFragment.class,
				SettingsFragment.class };
		for (int i = 0; i < buttons.length; i++) {
			click(game, buttons[i]);
			assertSame(screens[i], shown(game).getClass());
			assertTrue(shown(game).getView().isShown());
			game.onBackPressed();
			Host.idle();
			assertTrue(shown(game) instanceof MainMenuFragment);
		}
	}

	@Test
	public void levelGridShowsLocksAndStarsAndOpensPickedLevel() {
		// With L1 at 104, the first cell shows star image 1 and level 2 has no subtitle, star
		// image 0 and opens no game; at 105 the first cell shows image 2, level 2 shows "Lines"
		// and picking it plays GameState.levels[1].
		GameActivity game = launch("L1", 104);
		click(game, R.id.menuPlay);
		assertEquals("Pairs", text(cell(game, R.id.grLevelPlay, 0), R.id.tvLevSub));
		assertSame(GameState.starImages[1], image(cell(game, R.id.grLevelPlay, 0), R.id.ivLevFull));
		assertEquals("", text(cell(game, R.id.grLevelPlay, 1), R.id.tvLevSub));
		assertSame(GameState.starImages[0], image(cell(game, R.id.grLevelPlay, 1), R.id.ivLevFull));
		pick(game, R.id.grLevelPlay, 1);
		assertTrue(shown(game) instanceof PlayLevelMenuFragment);

		game = launch("L1", 105);
		click(game, R.id.menuPlay);
		assertSame(GameState.starImages[2], image(cell(game, R.id.grLevelPlay, 0), R.id.ivLevFull));
		assertEquals("Lines", text(cell(game, R.id.grLevelPlay, 1), R.id.tvLevSub));
		pick(game, R.id.grLevelPlay, 1);
		assertSame(GameState.levels[1], played(game));
	}

	@Test
	public void quickPlayGridShowsStarsAndOpensPickedLevel() {
		// L1 is stored so the menu shows; S1 at 130 gives star image 2 on the first Minute Mode
		// cell, and the second shows image 0 yet picking it plays secondsLevels[1].
		GameActivity game = launch("L1", 50, "S1", 130);
		click(game, R.id.relSecs);
		assertEquals("Minute Mode", ((TextView) game.findViewById(R.id.tvQuickType)).getText().toString());
		assertSame(GameState.starImages[2], image(cell(game, R.id.grQuickPlay, 0), R.id.ivQPFull));
		assertSame(GameState.starImages[0], image(cell(game, R.id.grQuickPlay, 1), R.id.ivQPFull));

		pick(game, R.id.grQuickPlay, 1);
		assertSame(GameState.secondsLevels[1], played(game));
	}
}
