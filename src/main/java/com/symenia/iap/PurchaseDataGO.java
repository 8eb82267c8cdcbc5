package com.symenia.iap;

/**
 * One purchase as the billing service describes it (Json).
 */
public class PurchaseDataGO {
	public String orderId;
	public String packageName;
	public String productId;
	public long purchaseTime;
	public int purchaseState;
	public String developerPayload;
	public String purchaseToken;
}
