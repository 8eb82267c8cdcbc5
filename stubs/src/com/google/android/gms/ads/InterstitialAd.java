// Stand-in for Google Mobile Ads' InterstitialAd: loads at once (or fails when the host says) and closes right after show, reporting on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	/** Host knob: the next load fails with this error code (then it is cleared). */
	public static Integer nextLoadError;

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
		final Integer error = nextLoadError;
		nextLoadError = null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					if (adListener != null) {
						adListener.onAdFailedToLoad(error);
					}
					return;
				}
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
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
