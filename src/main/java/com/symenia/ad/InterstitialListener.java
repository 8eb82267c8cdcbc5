/*
 * Callbacks from a shown interstitial: a click, or its closing.
 */
package com.symenia.ad;

public interface InterstitialListener {
	public void interstitialClicked();
	public void interstitialClosed();
}
