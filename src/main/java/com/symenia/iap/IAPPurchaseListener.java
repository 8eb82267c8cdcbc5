/*
 * Outcome of a purchase: the bought product's ID, or an error.
 */
package com.symenia.iap;

public interface IAPPurchaseListener {
	public void purchaseOk(String productId);
	public void purchaseError();
}
