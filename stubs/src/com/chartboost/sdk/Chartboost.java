// Stand-in for the Chartboost SDK: caches at once, shows an interstitial that closes at once; calls back on the main looper.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {
	static ChartboostDelegate delegate;
	/** The next caches that fail: the host's knob (tests, adfail). */
	public static int failCaches;
	/** Interstitials shown so far, for the host's printout. */
	public static int interstitialsShown;

	public static void startWithAppId(Activity activity, String id, String signature) {
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void cacheInterstitial(final String location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (failCaches > 0) {
					failCaches--;
					delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
				} else {
					delegate.didCacheInterstitial(location);
				}
			}
		});
	}

	public static void showInterstitial(final String location) {
		interstitialsShown++;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.didDismissInterstitial(location);
					delegate.didCloseInterstitial(location);
				}
			}
		});
	}

	public static boolean onBackPressed() {
		return false;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
