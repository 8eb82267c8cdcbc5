/*
 * A store-neutral billing contract: initialise with a listener, query SKU details, start
 * consumable or non-consumable purchases, list or consume owned purchases, and restore purchases.
 */
package com.symenia.iap;

import java.util.ArrayList;
import java.util.List;

public interface IAPInterface {
	public void init(IAPInitListener initListener);
	public void querySkus(ArrayList<String> itemSkus, IAPSKUQueryListener skuQueryListener);
	
	public void purchaseConsumable(String productId, IAPPurchaseListener purchaseListener);
	public void purchaseNonConsumable(String productId, IAPPurchaseListener purchaseListener);
	
	/**
	 * These two return their results directly, while the other operations report through
	 * listeners.
	 */
	public boolean consumeProduct(PurchaseDataGO purchaseData);
	public List<PurchaseDataGO> getPurchases();
	
	public void restorePurchased(RestorePurchasesListener restorePurchasesListener);
}
