/*
 * Handles the end of billing setup. On failure it clears GameState.billingAvailable; on success it
 * starts an inventory query that includes GameState.skuId, handled by an InventoryListener that
 * holds a PurchaseConsumeListener for consuming any owned purchase.
 */
package com.fenvidex.spinster.config;

import android.util.Log;

import com.fenvidex.spinster.billing.BillingResult;
import com.fenvidex.spinster.billing.BillingSetupCallback;

import java.util.ArrayList;
import java.util.List;

final class BillingSetupListener implements BillingSetupCallback
{
	@Override
	public void onSetupFinished(BillingResult result)
	{
		if (!result.isSuccess())
		{
			Log.d("Spinster", "Problem setting up In-app Billing: " + result);
			
			GameState.billingAvailable = false;
			
			return;
		}
		
		Log.d("Spinster", "In-app Billing set up ok");
		
		// Both listeners are created fresh on every successful setup.
		final PurchaseConsumeListener mConsumeFinishedListener = new PurchaseConsumeListener(this);
		final InventoryListener mGotInventoryListener = new InventoryListener(this, mConsumeFinishedListener);
		
		List<String> additionalSkuList = new ArrayList<String>();
		
		additionalSkuList.add(GameState.skuId);
		
		GameState.billingHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
	}
}
