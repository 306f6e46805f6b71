/*
 * Credits a consumed purchase. On success it adds the gains parsed from the SKU description to the
 * three power-up counters, saves them, sends one analytics event, clears firstPurchase and saves
 * state; on failure it clears billingAvailable.
 */
package com.fenvidex.spinster.config;

import com.google.android.gms.analytics.HitBuilders;
import com.fenvidex.spinster.billing.BillingResult;
import com.fenvidex.spinster.billing.ConsumeFinishedListener;
import com.fenvidex.spinster.billing.Purchase;

class PurchaseConsumeListener implements ConsumeFinishedListener
{
	final BillingSetupListener owner;

	PurchaseConsumeListener(BillingSetupListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, BillingResult result)
	{
		if (result.isSuccess())
		{
			GameState.moreMovesCount += GameState.moreMovesGain;
			GameState.bombsCount += GameState.bombsGain;
			GameState.bestMovesCount += GameState.bestMovesGain;

			GameState.savePowerUps();

			// A tracker exception is swallowed, so firstPurchase and saveState below still run.
			try
			{
				// The event value is the total of all three counters after crediting.
				GameState.getTracker(TrackerType.APP_TRACKER).send( (new HitBuilders.EventBuilder()
				     .setCategory("SP PowerUp")
				     .setAction(GameState.firstPurchase ? "Purchase Consumed - First" : "Purchase Consumed - Subsequent")
				     .setLabel("Powerup Count After Consumed")
				     .setValue(GameState.bestMovesCount + GameState.bombsCount + GameState.moreMovesCount)).build());
			}

			catch (Exception ex)
			{
			}

			GameState.firstPurchase = false;

			GameState.saveState();
		}

		else
			GameState.billingAvailable = false;
	}
}
