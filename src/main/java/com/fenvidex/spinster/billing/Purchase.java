package com.fenvidex.spinster.billing;

/**
 * A product the store says is owned; purchase state 0 means purchased.
 */
public class Purchase
{
	final String sku;
	final int purchaseState;

	Purchase(String sku, int purchaseState)
	{
		this.sku = sku;
		this.purchaseState = purchaseState;
	}

	public String getSku()
	{
		return sku;
	}

	public int getPurchaseState()
	{
		return purchaseState;
	}
}
