/*
 * Launches the game under Robolectric and prints what the player first sees: the splash progress,
 * the activity with whether a play surface was found, every text on screen and any speech bubbles,
 * then the screenshot path. It asserts nothing, so it fails only when launching, a view lookup or
 * the screenshot throws.
 */
package com.fenvidex.spinster;

import android.widget.ProgressBar;

import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.effect.SpeechBubble;
import com.fenvidex.spinster.view.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the game from its launcher activity under
 * Robolectric, prints what its first screen shows and writes target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		GameActivity game = Host.launch().get();
		ProgressBar bar = (ProgressBar) Host.splash.findViewById(R.id.splashProgress);
		System.out.println("== SplashActivity: assets loaded " + bar.getProgress() + "/" + bar.getMax());
		// svMain decides between play and the menu; when it is absent, surface stays null, which
		// skips Host.play here and the stop at the end.
		Host surface = game.findViewById(R.id.svMain) != null ? Host.play(game) : null;
		Host.step(3000);
		System.out.println("== " + game.getClass().getSimpleName() + (surface != null ? " (playing)" : " (main menu)"));
		for (String text : Host.texts(game)) {
			System.out.println("  " + text.replace('\n', ' '));
		}
		for (SpeechBubble bubble : GameState.bubbles) {
			System.out.println("  (speech bubble) " + bubble.text);
		}
		System.out.println("-- screen written to " + Host.screenshot(game, surface, "start").getPath());
		if (surface != null) surface.stop();
	}
}
