package com.fenvidex.spinster.billing;

/**
 * Told when an inventory query has ended.
 */
public interface QueryInventoryListener
{
	void onQueryFinished(BillingResult result, Inventory inventory);
}
