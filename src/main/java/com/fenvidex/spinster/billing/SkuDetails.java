package com.fenvidex.spinster.billing;

/**
 * The store's description and formatted price of one product.
 */
public class SkuDetails
{
	final String description;
	final String price;

	SkuDetails(String description, String price)
	{
		this.description = description;
		this.price = price;
	}

	public String getDescription()
	{
		return description;
	}

	public String getPrice()
	{
		return price;
	}
}
