/*
 * Outcome of a SKU query: the products found, or an error.
 */
package com.symenia.iap;

import java.util.List;

public interface IAPSKUQueryListener {
	public void queryOk(List<ProductGO> products);
	public void queryError();
}
