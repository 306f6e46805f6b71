package com.fenvidex.spinster.billing;

/**
 * Told when consuming a purchase has ended.
 */
public interface ConsumeFinishedListener
{
	void onConsumeFinished(Purchase purchase, BillingResult result);
}
