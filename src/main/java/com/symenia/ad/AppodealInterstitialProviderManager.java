/*
 * Connects Appodeal interstitials to the provider interface. onCreate initializes the SDK and
 * registers this object for its callbacks. A request is answered at once if a load has already
 * happened, and otherwise on the next load callback. A failed load is also reported as loaded.
 */
package com.symenia.ad;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.symenia.games.colorfill2.R;

public class AppodealInterstitialProviderManager extends InterstitialProviderManager implements InterstitialCallbacks {
	
	Activity activity;
	
	InterstitialRequestListener requestListener;
	InterstitialListener listener;
	
	/**
	 * Once set, this is never reset, so every later request is answered immediately.
	 */
	boolean interstitialAlreadyLoaded;
	
	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;
		this.providerName = AdProvidersEnum.appodeal.name();
		
		Appodeal.disableNetwork (this.activity, "cheetah");
		Appodeal.initialize (this.activity, activity.getString(R.string.appodeal_app_key), 1);
		Appodeal.setInterstitialCallbacks (this);
		
	}

	@Override
	public void requestInterstitial(InterstitialRequestListener requestListener) {
		this.requestListener = requestListener;
		if(interstitialAlreadyLoaded){
			this.requestListener.interstitialLoaded();
		}
	}

	@Override
	public void showInterstitial(InterstitialListener listener) {
		// Runs on the caller's thread; the AdMob providers post their calls to the UI thread.
		Appodeal.show (activity, 1);
		this.listener = listener;
	}

	@Override
	public void onInterstitialLoaded (boolean isPrecache) {
		interstitialAlreadyLoaded = true;
		if(requestListener != null){
			requestListener.interstitialLoaded ();
		}
	}

	@Override
	public void onInterstitialFailedToLoad() {
		if(requestListener != null){
			requestListener.interstitialLoaded ();
		}
	}
	
	@Override
	public void onInterstitialShown() {
	}

	@Override
	public void onInterstitialClosed() {
	}

	@Override
	public void onInterstitialClicked() {
	}
}
