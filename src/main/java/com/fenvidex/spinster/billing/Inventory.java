package com.fenvidex.spinster.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases and product details of one inventory query, by SKU.
 */
public class Inventory
{
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	public boolean hasPurchase(String sku)
	{
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return purchases.get(sku);
	}

	public SkuDetails getSkuDetails(String sku)
	{
		return details.get(sku);
	}
}
