/*
 * Handles the inventory query started after billing setup. It consumes an owned purchase of
 * GameState.skuId and copies that SKU's description and price into GameState. It then parses the
 * three power-up gains from the description and sets billingAvailable by whether details came
 * back.
 */
package com.fenvidex.spinster.config;

import android.util.Log;

import com.fenvidex.spinster.billing.BillingResult;
import com.fenvidex.spinster.billing.ConsumeFinishedListener;
import com.fenvidex.spinster.billing.Inventory;
import com.fenvidex.spinster.billing.QueryInventoryListener;
import com.fenvidex.spinster.billing.SkuDetails;

class InventoryListener implements QueryInventoryListener
{
	final BillingSetupListener owner;
	final ConsumeFinishedListener callback;

	InventoryListener(BillingSetupListener owner, ConsumeFinishedListener callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onQueryFinished(BillingResult result, Inventory inventory)
	{
		// A failed query changes nothing, leaving billingAvailable as it was.
		if (!result.isFailure())
		{
			if (inventory.hasPurchase(GameState.skuId))
			{
				// Only a purchase whose state is 0 is consumed; PurchaseConsumeListener credits
				// the power-ups when consuming finishes.
				if (inventory.getPurchase(GameState.skuId).getPurchaseState() == 0)
					GameState.billingHelper.consumeAsync(inventory.getPurchase(GameState.skuId), callback);
			}

			SkuDetails details = inventory.getSkuDetails(GameState.skuId);

			if (details != null)
			{
				Log.d("Spinster", "In-app Billing got SKU details");

				GameState.skuDescription = details.getDescription();
				GameState.skuPrice = details.getPrice();

				// parse number of powerups: the first three non-zero numbers in the description
				String[] spaces = GameState.skuDescription.split(" ");

				int one = 0;
				int two = 0;
				int three = 0;

				int index = 0;

				// Each loop skips words that don't parse and any that parse to 0, and the next
				// loop resumes after the last word read; e.g. "Adds 5 moves 3 bombs 2 hints" gives
				// 5, 3 and 2.
				while (index < spaces.length && one == 0)
				{
					try
					{
						one = Integer.parseInt(spaces[index]);
					}

					catch (NumberFormatException ex)
					{
					}

					index++;
				}

				while (index < spaces.length && two == 0)
				{
					try
					{
						two = Integer.parseInt(spaces[index]);
					}

					catch (NumberFormatException ex)
					{
					}

					index++;
				}

				while (index < spaces.length && three == 0)
				{
					try
					{
						three = Integer.parseInt(spaces[index]);
					}
					catch (NumberFormatException ex)
					{
					}

					index++;
				}

				// Unless all three are non-zero, the previous gains stay.
				if (one != 0 && two != 0 && three != 0)
				{
					GameState.moreMovesGain = one;
					GameState.bombsGain = two;
					GameState.bestMovesGain = three;
				}

				GameState.billingAvailable = true;
			}

			else
			{
				Log.d("Spinster", "In-app Billing no SKU details");

				GameState.billingAvailable = false;
			}
		}
	}
}
