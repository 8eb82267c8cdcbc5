package com.symenia.ad;

import android.app.Activity;

/**
 * One interstitial provider. Subclasses are made by reflection, so they need a public no-arg
 * constructor.
 */
public abstract class InterstitialProviderManager {
	int priority;
	int probability;
	String providerName;

	public abstract void onCreate(Activity activity);
	public abstract void requestInterstitial(InterstitialRequestListener requestListener);
	public abstract void showInterstitial(InterstitialListener listener);
	public void onStart() {
	}
	public void onResume() {
	}
	public void onPause() {
	}
	public void onStop() {
	}
	public void onDestroy() {
	}
	/** Returns true when the provider consumed the back press. */
	public boolean onBackPressed() {
		return false;
	}
}
