/*
 * Receives the interstitial interval once it is known, by callback.
 */
package com.symenia.ad;

public interface InterstitialIntervalListener {
	public void interstitialIntervalObtained(int interstitialInterval);
}
