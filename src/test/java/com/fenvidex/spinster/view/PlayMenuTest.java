package com.fenvidex.spinster.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.fenvidex.spinster.config.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bar hints and the in-play menu button of the first level (a moves bar and a target bar). */
@RunWith(RobolectricTestRunner.class)
public class PlayMenuTest {

	/** Each bar, and the level icon, shows its hint when tapped. */
	private static void tapBars(Host host) {
		int shown = 0;
		for (Rect r : new Rect[] { PlayView.movesRect, PlayView.timeRect, PlayView.unlockRect, PlayView.reminderRect }) {
			if (r.isEmpty()) continue;
			host.tap(r.centerX(), r.centerY());
			assertEquals(1, GameState.bitmapDrifts.size());
			assertEquals(1, GameState.cellFades.size());
			shown++;
		}
		assertEquals(3, shown);
	}

	@Test
	public void barHintsAndMenuRespond() {
		Host host = PowerUpsInPlayTest.playFirstLevel();
		tapBars(host);

		// the menu walks through the help bubbles; a tap moves on, the button closes it
		host.tap(PlayView.menuRect.centerX(), PlayView.menuRect.centerY());
		assertTrue(PlayView.menuOpen);
		assertTrue(Host.until(() -> GameState.bubbles.size() == 1));
		host.tap(10, 10);
		assertTrue(Host.until(() -> GameState.sequence.levelIndex == 1010));
		host.tap(PlayView.menuRect.centerX(), PlayView.menuRect.centerY());
		assertFalse(PlayView.menuOpen);
		assertEquals(-1, GameState.sequence.levelIndex);
		host.tapCell(1, 1);
		assertNotNull(PlayView.pressedCell);
		host.stop();
	}

	@Test
	@Config(qualifiers = "land")
	public void barHintsRespondOnAWideScreen() {
		Host host = PowerUpsInPlayTest.playFirstLevel();
		assertFalse(GameState.isPortrait);
		tapBars(host);
		host.stop();
	}
}
