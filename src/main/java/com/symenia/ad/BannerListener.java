/*
 * Callback for a banner request: its loaded size, or a failure.
 */
package com.symenia.ad;

public interface BannerListener {
	public void bannerLoaded(int width, int height);
	public void bannerFailedToLoad();
}
