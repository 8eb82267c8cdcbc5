// Stand-in for Appodeal's BannerCallbacks.
package com.appodeal.ads;

public interface BannerCallbacks {
	void onBannerLoaded(int height, boolean isPrecache);

	void onBannerFailedToLoad();

	void onBannerClicked();

	void onBannerShown();
}
