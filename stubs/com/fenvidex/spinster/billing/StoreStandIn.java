// Stands in for the app store's billing service, which this build cannot reach.
package com.fenvidex.spinster.billing;

import com.fenvidex.spinster.config.GameState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A store where nothing can be paid: it lists the game's one product, owns no purchase until a
 * test calls own(), and every purchase flow ends unpaid.
 */
public final class StoreStandIn
{
	static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	static final Map<String, SkuDetails> products = new HashMap<String, SkuDetails>();

	static
	{
		products.put(GameState.skuId, new SkuDetails("Pack of 10 more moves 5 bombs 5 best moves", "$0.99"));
	}

	/**
	 * Test hook: the store now holds an owned purchase of sku.
	 */
	public static void own(String sku)
	{
		owned.put(sku, new Purchase(sku, 0));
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
