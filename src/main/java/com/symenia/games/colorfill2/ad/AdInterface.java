/*
 * Declares ad operations: setup, banner show and hide, and interstitial display.
 */
package com.symenia.games.colorfill2.ad;

public interface AdInterface {

	public void initialize();

	public void showBanner();

	public void hideBanner();

	public void showInterstitialBanner();
}
