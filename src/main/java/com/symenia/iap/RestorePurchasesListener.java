/*
 * Callbacks for restoring purchases: the restored purchase records, or a failure.
 */
package com.symenia.iap;

import java.util.List;

public interface RestorePurchasesListener {
	public void purchasesRestored(List<PurchaseDataGO> purchaseDatas);
	public void restorePurchasesFailed();
}
