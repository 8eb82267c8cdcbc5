package com.symenia.ad;

import android.app.Activity;

/**
 * One banner provider. Subclasses are made by reflection, so they need a public no-arg constructor.
 */
public abstract class BannerProviderManager {
	int priority;
	int probability;
	String providerName;

	public abstract void showBanner(BannerListener bannerListener);
	public abstract void setBannerVisible(boolean visible);
	public abstract void onCreate(Activity activity);
	public void onStart() {
	}
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onDestroy();
}
