// Stands in for the app store's billing service, which this build cannot reach.
package com.fenvidex.spinster.billing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A store where nothing can be paid: it owns no purchase and knows no product until a test calls
 * offer() or own(), and every purchase flow ends unpaid.
 */
public final class StoreStandIn
{
	static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	static final Map<String, SkuDetails> products = new HashMap<String, SkuDetails>();

	/**
	 * Test hook: the store now lists sku with its description and price, not owned.
	 */
	public static void offer(String sku, String description, String price)
	{
		products.put(sku, new SkuDetails(description, price));
	}

	/**
	 * Test hook: the store now holds an owned purchase of sku and that product's details.
	 */
	public static void own(String sku, String description, String price)
	{
		owned.put(sku, new Purchase(sku, 0));
		offer(sku, description, price);
	}

	static void query(List<String> skus, Inventory inventory)
	{
		inventory.purchases.putAll(owned);
		for (String sku : skus)
			if (products.containsKey(sku))
				inventory.details.put(sku, products.get(sku));
	}

	static BillingResult consume(String sku)
	{
		if (owned.remove(sku) == null)
			return new BillingResult(BillingResult.ITEM_NOT_OWNED, "Item not owned");
		return new BillingResult(BillingResult.OK, "Consumed");
	}

	/**
	 * Nobody can pay: a known product's flow ends cancelled, an unknown one's as unavailable.
	 */
	static BillingResult buy(String sku)
	{
		if (products.containsKey(sku))
			return new BillingResult(BillingResult.USER_CANCELLED, "User cancelled");
		return new BillingResult(BillingResult.ITEM_UNAVAILABLE, "Item unavailable");
	}
}
