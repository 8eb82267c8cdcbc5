// Stand-in for Google Mobile Ads' InterstitialAd: loads at once and closes right after show, reporting on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	/** The next loads that fail (no fill): the host's knob (tests, adfail). */
	public static int failLoads;
	/** Interstitials shown so far, for the host's printout. */
	public static int interstitialsShown;
	final Handler handler = new Handler(Looper.getMainLooper());
	AdListener adListener;
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (failLoads > 0) {
					failLoads--;
					adListener.onAdFailedToLoad(3);
					return;
				}
				loaded = true;
				adListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		interstitialsShown++;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}
		});
	}
}
