/*
 * Declares one platform hook for opening the app's store page.
 */
package com.symenia.rate;

public interface RateUsInterface
{
	public void openRateUsMarketApp();
	
}
