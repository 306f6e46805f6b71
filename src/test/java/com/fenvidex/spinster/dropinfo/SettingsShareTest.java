/*
 * Robolectric tests that drive GameActivity through Host and check the settings, about, share and
 * rate screens and the rate-prompt rule. Each test starts from a stored level-1 score and a reload
 * of GameState. Clicks and back presses go through helpers that run the main looper afterwards, so
 * each assertion sees the finished result. The share and rate checks write launch_count and
 * date_firstlaunch into the appsharer preferences to decide whether the prompt is due.
 */
package com.fenvidex.spinster.dropinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.config.AppShareHelper;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.view.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings, about, and share and rate screens, and the rule of the rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsShareTest {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * AppShareHelper reads and updates these keys, as the tests below show by writing them before
	 * a call and reading them back after.
	 */
	final SharedPreferences sharer = app.getSharedPreferences("appsharer", 0);

	/** A player who has played level 1, in a fresh process. */
	@Before
	public void player() {
		app.getSharedPreferences("scores", 0).edit().putLong("L1", 50).commit();
		// The score must be committed before the reload, or GameState would not see level 1 as
		// played.
		restart();
	}

	void restart() {
		Host.restart();
	}

	static GameActivity click(GameActivity game, int id) {
		game.findViewById(id).performClick();
		// Runs the queued main-looper work, such as screen changes, so the caller sees the click's
		// result; returning the activity lets clicks be chained.
		Host.idle();
		return game;
	}

	static void back(GameActivity game) {
		game.onBackPressed();
		Host.idle();
	}

	@Test
	public void settingsToggleAndAreKeptAfterLeaving() {
		GameActivity game = click(Host.launch().get(), R.id.relOptions);
		click(click(click(game, R.id.rlSound), R.id.rlHints), R.id.rlTileStyle);
		// An alpha of 0.4 marks a switched-off row; the delta of 0 demands the exact value.
		assertEquals(0.4f, game.findViewById(R.id.rlSound).getAlpha(), 0);
		assertEquals(0.4f, game.findViewById(R.id.rlHints).getAlpha(), 0);
		assertSame(GameState.tileBitmaps[1][0],
				((BitmapDrawable) ((ImageView) game.findViewById(R.id.ivTileStyle)).getDrawable()).getBitmap());
		back(game);
		// Leaving the options and then reloading GameState from storage shows the three choices
		// were stored, not only held in memory.
		restart();
		assertFalse(GameState.soundEnabled);
		assertFalse(GameState.hintsOn);
		assertEquals(1, GameState.tileStyle);
	}

	@Test
	public void aboutOpensItsCardAndItsButtonClosesIt() {
		GameActivity game = click(click(Host.launch().get(), R.id.relOptions), R.id.rlAbout);
		assertTrue(Host.texts(game).contains("Version 1.0"));
		// The about card counts as one open card while shown.
		assertEquals(1, GameState.fragmentDepth);
		click(game, R.id.ivAboutButton);
		assertFalse(Host.texts(game).contains("Version 1.0"));
		assertEquals(0, GameState.fragmentDepth);
		assertTrue(game.findViewById(R.id.tableOpt).isShown());
	}

	@Test
	public void shareButtonComesWithThePromptAndShareAndRateStartTheirIntents() {
		// Five launches are due, but the first launch is only one day old, so the share button
		// stays hidden.
		sharer.edit().putLong("launch_count", 4).putLong("date_firstlaunch", System.currentTimeMillis() - DAY).commit();
		GameActivity game = Host.launch().get();
		assertEquals(View.INVISIBLE, game.findViewById(R.id.relShare).getVisibility());
		long old = System.currentTimeMillis() - 4 * DAY;
		sharer.edit().putLong("date_firstlaunch", old).commit();
		// Moving the first launch four days back makes the prompt due, and reopening and leaving
		// the options shows the button again.
		back(click(game, R.id.relOptions));
		assertEquals(View.VISIBLE, game.findViewById(R.id.relShare).getVisibility());

		click(click(game, R.id.relShare), R.id.rlShare);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Spinster!", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Spinster!", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("try it out!\n\nhttps://play.google.com/store/apps/details?id="));
		// Sharing sets the first-launch date to a later time, which puts the prompt off again.
		assertTrue(sharer.getLong("date_firstlaunch", 0) > old);

		sharer.edit().putLong("date_firstlaunch", old).commit();
		click(game, R.id.rlRate);
		Intent rate = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertTrue(rate.getDataString().startsWith("market://details?id="));
		assertTrue(sharer.getLong("date_firstlaunch", 0) > old);
	}

	@Test
	public void ratePromptIsDueFromTheFifthLaunchAfterThreeDays() {
		for (int i = 0; i < 5; i++) {
			assertFalse(AppShareHelper.shouldShowRatePrompt(app));
		}
		assertEquals(5, sharer.getLong("launch_count", 0));
		long first = sharer.getLong("date_firstlaunch", 0);
		// Three days less one minute (259,140,000 ms) is still too recent, so the prompt is not
		// due.
		sharer.edit().putLong("date_firstlaunch", first - 3 * DAY + 60000).commit();
		assertFalse(AppShareHelper.shouldShowRatePrompt(app));
		sharer.edit().putLong("date_firstlaunch", first - 3 * DAY).commit();
		assertTrue(AppShareHelper.shouldShowRatePrompt(app));
		// A due prompt stays due on the next call.
		assertTrue(AppShareHelper.shouldShowRatePrompt(app));
		assertEquals(6, sharer.getLong("launch_count", 0));
		sharer.edit().putLong("launch_count", 3).commit();
		// With three launches the prompt is not due, even though the first launch is old enough.
		assertFalse(AppShareHelper.shouldShowRatePrompt(app));
		// dontshowagain turns the prompt off, even with nine launches and an old first launch.
		sharer.edit().putLong("launch_count", 9).putBoolean("dontshowagain", true).commit();
		assertFalse(AppShareHelper.shouldShowRatePrompt(app));
	}
}
