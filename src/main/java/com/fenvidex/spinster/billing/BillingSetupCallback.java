package com.fenvidex.spinster.billing;

/**
 * Told when billing setup has ended.
 */
public interface BillingSetupCallback
{
	void onSetupFinished(BillingResult result);
}
