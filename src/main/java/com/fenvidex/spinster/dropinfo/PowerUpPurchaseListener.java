/*
 * Receives the outcome of a power-up purchase started by PowerUpsFragment. On failure it logs and
 * reports the response, sets the offer text to a cancel or error message, and puts the buy button
 * back in place of the progress view, with its style, listener and icon applied again. On success
 * for the configured SKU it hands the purchase to an asynchronous consume with a
 * PurchaseResultHandler; a purchase for any other SKU is ignored.
 */
package com.fenvidex.spinster.dropinfo;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.fenvidex.spinster.R;
import com.fenvidex.spinster.billing.BillingResult;
import com.fenvidex.spinster.billing.OnPurchaseFinishedListener;
import com.fenvidex.spinster.billing.Purchase;
import com.fenvidex.spinster.config.GameState;
import com.fenvidex.spinster.config.TrackerType;

class PowerUpPurchaseListener implements OnPurchaseFinishedListener
{
	final PowerUpsFragment owner;

	PowerUpPurchaseListener(final PowerUpsFragment powerups)
	{
		owner = powerups;
	}
	
	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase)
	{
		Handler h = new Handler();
		if (result.isFailure())
		{
			Log.d("Spinster", "Error purchasing: " + result.getResponse()+ " "+result.getMessage());
			// The whole failure branch sits in one try, so if a view lookup fails the exception is
			// swallowed and the screen stays as it was.
			try
			{
				// Only this response counts as a cancel; every other failure sends an error event
				// whose value is the response code itself.
				if (result.getResponse() == -1005)		// transaction canceled
				{
					TextView tvPowerups = (TextView) owner.h().findViewById(R.id.tvPowerupOffer);
					tvPowerups.setText("Purchase Canceled");
 					try
		 			{
						// The event value is the total of the three power-up counts at this
						// moment.
						GameState.getTracker(TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder().setCategory("SP PowerUp").setAction("Purchase Canceled").
														setLabel("Powerup Count on Click").setValue(GameState.bestMovesCount+GameState.bombsCount+GameState.moreMovesCount).build());
		 			}
		 			catch (Exception ex) { }
				}
				else	// problem
				{
		 			try
		 			{
						GameState.getTracker(TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder().setCategory("SP PowerUp").setAction("Purchase Error").
														setLabel(result.getMessage()).setValue(result.getResponse()).build());
		 			}
		 			catch (Exception ex) { }
					TextView tvPowerups = (TextView) owner.h().findViewById(R.id.tvPowerupOffer);
					tvPowerups.setText("Problem Purchasing");
				}

				// These steps undo what PowerUpsFragment.onClick did when the purchase began:
				// button shown, spinner hidden, and the fragment set again as the button's
				// listener.
				owner.h().findViewById(R.id.menuBuy).setVisibility(View.VISIBLE);
				owner.h().findViewById(R.id.spBuy).setVisibility(View.INVISIBLE);
				RelativeLayout iv = (RelativeLayout) owner.h().findViewById(R.id.menuBuy);
				GameState.styleMainButton(iv, GameState.palettes[GameState.paletteIndex][3]);
 		  		iv.setOnClickListener(owner);
 		  		ImageView iv2 = (ImageView) owner.h().findViewById(R.id.ivBuy);
 		  		GameState.setIcon(iv2, 4, 0);
			}
			catch (Exception ex) { }
		}
		else if (purchase.getSku().equals(GameState.skuId))
		{
 			// The result handler is given this listener, and the consume runs asynchronously on
 			// the shared billingHelper.
 			PurchaseResultHandler prh = new PurchaseResultHandler(this);
			GameState.billingHelper.consumeAsync(purchase, prh);
		}
	}
}
