/*
 * Contract for an ad backend with a banner and an interstitial.
 */
package com.symenia.ad;

public interface AdInterface {
	public void initialize(AdListener listener);
	public void showBanner();
	public void hideBanner();
	public void showInterstitialBanner();
}
