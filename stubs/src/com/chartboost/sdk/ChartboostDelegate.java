// Stand-in for Chartboost's ChartboostDelegate: no-op callbacks that callers override.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * This stub has only five interstitial callbacks, each empty, while the Chartboost SDK's delegate
 * also has display and rewarded-video callbacks.
 */
public class ChartboostDelegate {
	public void didCacheInterstitial(String location) {
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}

	public void didDismissInterstitial(String location) {
	}

	public void didCloseInterstitial(String location) {
	}

	public void didClickInterstitial(String location) {
	}
}
