/*
 * Declares one operation for displaying an interstitial ad.
 */
package com.symenia.games.colorfill2.ad;

public interface InterstitialInterface {

	public void showInterstitialBanner();
}
