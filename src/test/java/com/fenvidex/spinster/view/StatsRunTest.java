/*
 * Turns on the stats run with one iteration, lets the play screen run until the run switches the
 * stats flag off again, then reads the report file. Each play level must have an overall average
 * line and a score percentage line in it, under a head built from its index, title and number.
 */
package com.fenvidex.spinster.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.config.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.Arrays;

/** The developer's stats run over all play levels. */
@RunWith(RobolectricTestRunner.class)
public class StatsRunTest {

	@Test
	public void statsRunWritesItsReport() throws Exception {
		Arrays.fill(GameState.introSeen, true);
		GameState.statsEnabled = true;
		GameState.maxIterations = 1;
		GameActivity game = Host.launch().get();
		Host host = Host.play(game);
		// The stats run itself clears statsEnabled when it ends, so this wait is the run's end.
		assertTrue(Host.until(() -> !GameState.statsEnabled));
		host.stop();
		assertEquals(0, GameState.levelIndex);
		String report = new String(Files.readAllBytes(GameState.statsFile.toPath()));
		for (int i = 0; i < GameState.levels.length; i++) {
			// For the first level the head reads "Puzzle|0|" followed by its title, its number and
			// a closing bar.
			String head = "Puzzle|" + i + "|" + GameState.levels[i].title + "|" + GameState.levels[i].number + "|";
			assertTrue(report, report.contains(head + "Overall Average Best|"));
			assertTrue(report, report.contains(head + "index percent of scores"));
		}
	}
}
