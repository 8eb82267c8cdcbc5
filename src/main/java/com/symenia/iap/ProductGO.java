package com.symenia.iap;

/**
 * One entry of the billing service's SKU details (Json).
 */
public class ProductGO {
	public String productId;
	public String type;
	public String price;
	public long price_amount_micros;
	public String price_currency_code;
	public String title;
	public String description;
}
