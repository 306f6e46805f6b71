/*
 * Robolectric tests of the power-ups store opened from the main menu. Setup stores a played level
 * and power-up counts, clears billingAvailable and reloads GameState. openStore goes back to the
 * menu when the store button is not on screen, so calling it twice reaches the store's offer after
 * billing is set up. The tests check the counts shown, a buy that ends canceled, a buy after the
 * game screen is rebuilt, and an owned pack credited at setup.
 */
package com.fenvidex.spinster.dropinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenvidex.spinster.R;
import com.fenvidex.spinster.activity.GameActivity;
import com.fenvidex.spinster.billing.StoreStandIn;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.view.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The power-ups store opened from the main menu, over the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/** A player who has played level 1 and holds 4 more moves, 7 best moves and 2 bombs; a fresh process. */
	@Before
	public void player() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("scores", 0).edit().putLong("L1", 50).commit();
		app.getSharedPreferences("state", 0).edit().putInt("countA", 4).putInt("countB", 7).putInt("countC", 2).commit();
		// Clearing this before the reload makes the store's first visit set billing up again.
		GameState.billingAvailable = false;
		Host.restart();
	}

	/** Opens the store from the main menu (going back to it first); the first visit sets billing up. */
	static GameActivity openStore(GameActivity game) {
		// The store button exists only on the main menu, so from the store screen a back press
		// comes first.
		if (game.findViewById(R.id.relStore) == null) {
			game.onBackPressed();
			Host.idle();
		}
		game.findViewById(R.id.relStore).performClick();
		Host.idle();
		return game;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String counts(Activity a) {
		// The order is more moves, bombs, best moves, so countA=4, countB=7, countC=2 reads "4 2
		// 7".
		return text(a, R.id.tvNumMore) + " " + text(a, R.id.tvNumBomb) + " " + text(a, R.id.tvNumBest);
	}

	@Test
	public void storeShowsTheCountsOfEachPowerUp() {
		GameActivity game = openStore(Host.launch().get());
		assertEquals("4 2 7", counts(game));
	}

	@Test
	public void unpaidBuyEndsCanceledWithTheButtonBack() {
		GameActivity game = openStore(openStore(Host.launch().get()));
		assertEquals("Pack of 10 more moves 5 bombs 5 best moves for $0.99", text(game, R.id.tvPUDescr));
		// No idle here, so the asserts below see the buy still in progress before the looper
		// delivers its result.
		game.findViewById(R.id.menuBuy).performClick();
		assertEquals("Purchasing", text(game, R.id.tvPowerupOffer));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.menuBuy).getVisibility());
		Host.idle();
		assertEquals("Purchase Canceled", text(game, R.id.tvPowerupOffer));
		assertEquals(View.VISIBLE, game.findViewById(R.id.menuBuy).getVisibility());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.spBuy).getVisibility());
		// A canceled buy leaves every count unchanged.
		assertEquals("4 2 7", counts(game));
	}

	@Test
	public void buyWorksAfterTheGameScreenIsClosedAndOpenedAgain() {
		ActivityController<GameActivity> first = Host.launch();
		openStore(openStore(first.get()));
		// The buy must still reach a result in the new activity after the first one is destroyed.
		first.pause().stop().destroy();
		GameActivity game = openStore(openStore(Host.launch().get()));
		game.findViewById(R.id.menuBuy).performClick();
		Host.idle();
		assertEquals("Purchase Canceled", text(game, R.id.tvPowerupOffer));
	}

	@Test
	public void ownedPackIsConsumedAtSetupAndCredited() {
		StoreStandIn.own(GameState.skuId);
		GameActivity game = openStore(openStore(Host.launch().get()));
		// Each count gains the pack: 4+10, 2+5, 7+5.
		assertEquals("14 7 12", counts(game));
		assertEquals(14, GameState.prefs.getInt("countA", 0));
		// A third visit shows the same counts, so the consumed pack is not credited twice.
		openStore(game);
		assertEquals("14 7 12", counts(game));
	}
}
