package com.fenvidex.spinster.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the app store's billing service; every answer comes back later on the main thread.
 */
public class BillingHelper
{
	final Handler handler;

	public BillingHelper(Context context)
	{
		handler = new Handler(context.getMainLooper());
	}

	public void startSetup(final BillingSetupCallback callback)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful"));
			}
		});
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryListener listener)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Inventory inventory = new Inventory();
				StoreStandIn.query(querySkuDetails ? moreSkus : new ArrayList<String>(), inventory);
				listener.onQueryFinished(new BillingResult(BillingResult.OK, "Inventory refreshed"), inventory);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onConsumeFinished(purchase, StoreStandIn.consume(purchase.getSku()));
			}
		});
	}

	/**
	 * The store answers the flow itself; it never completes a purchase, so no Purchase comes back.
	 */
	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final OnPurchaseFinishedListener listener, String extraData)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onPurchaseFinished(StoreStandIn.buy(sku), null);
			}
		});
	}

	/**
	 * No purchase flow runs through an activity, so no activity result is the helper's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	/**
	 * Drops the answers not yet delivered.
	 */
	public void dispose()
	{
		handler.removeCallbacksAndMessages(null);
	}
}
