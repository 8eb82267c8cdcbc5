/*
 * Outcome of an interstitial request: loaded, or an error.
 */
package com.symenia.ad;

public interface InterstitialRequestListener {
	public void interstitialLoaded();
	public void error();
}
