// Stand-in for the Appodeal SDK: a bottom banner View (type 8) and an interstitial (type 1, closes at once, recached); calls back on the main looper.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class Appodeal {
	static BannerCallbacks bannerCallbacks;
	static InterstitialCallbacks interstitialCallbacks;
	static int adTypes;
	static boolean interstitialLoaded;
	public static View banner;
	/** Interstitials shown so far, for the host's printout. */
	public static int interstitialsShown;

	public static void initialize(Activity activity, String appKey, int types) {
		adTypes |= types;
		if ((types & 1) != 0) {
			loadInterstitial();
		}
	}

	/**
	 * Does nothing in this stub; the SDK stops loading ads from the named network.
	 */
	public static void disableNetwork(Context context, String network) {
	}

	public static void set728x90Banners(boolean enabled) {
	}

	public static void setBannerCallbacks(BannerCallbacks callbacks) {
		bannerCallbacks = callbacks;
	}

	public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
		interstitialCallbacks = callbacks;
	}

	public static void show(Activity activity, int type) {
		if ((adTypes & type) == 0) {
			return;
		}
		if (type == 8) {
			if (banner == null || banner.getContext() != activity) {
				final int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
				banner = new View(activity);
				banner.setBackgroundColor(Color.GRAY);
				activity.addContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
				post(new Runnable() {
					@Override
					public void run() {
						if (bannerCallbacks != null) {
							bannerCallbacks.onBannerLoaded(height, false);
						}
					}
				});
			}
			banner.setVisibility(View.VISIBLE);
			post(new Runnable() {
				@Override
				public void run() {
					if (bannerCallbacks != null) {
						bannerCallbacks.onBannerShown();
					}
				}
			});
		} else if (type == 1 && interstitialLoaded) {
			interstitialLoaded = false;
			interstitialsShown++;
			// The SDK keeps a full-screen ad up until the user closes it, but this stub reports
			// shown and closed together and then recaches.
			post(new Runnable() {
				@Override
				public void run() {
					if (interstitialCallbacks != null) {
						interstitialCallbacks.onInterstitialShown();
						interstitialCallbacks.onInterstitialClosed();
					}
					loadInterstitial();
				}
			});
		}
	}

	public static void hide(Activity activity, int type) {
		if (type == 8 && banner != null) {
			banner.setVisibility(View.GONE);
		}
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static void loadInterstitial() {
		post(new Runnable() {
			@Override
			public void run() {
				interstitialLoaded = true;
				if (interstitialCallbacks != null) {
					interstitialCallbacks.onInterstitialLoaded(false);
				}
			}
		});
	}
}
