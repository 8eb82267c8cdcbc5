/*
 * Wraps the Chartboost SDK as an interstitial provider. onCreate starts the SDK and installs a
 * single delegate. requestInterstitial caches an ad at the "Default" location, and the delegate
 * reports cached or failed to the pending request listener. showInterstitial shows that location,
 * and the delegate reports closed, dismissed or clicked to the show listener; each listener is
 * cleared after its first callback. The lifecycle methods pass the activity stored by onCreate to
 * the SDK, so onCreate has to run first.
 */
package com.symenia.ad;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.symenia.games.colorfill2.R;

public class ChartboostInterstitialProviderManager extends InterstitialProviderManager {

	Activity activity;
	
	InterstitialListener interstitialListener;
	InterstitialRequestListener interstitialRequestListener;
	
	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;
		
		providerName = AdProvidersEnum.chartboost.name();
		
		// The app id and signature come from Android string resources.
		String chartboost_app_id = activity.getResources().getString(R.string.chartboost_app_id);
		String chartboost_app_signature = activity.getResources().getString(R.string.chartboost_app_signature);
		Chartboost.startWithAppId(activity, chartboost_app_id, chartboost_app_signature);
		Chartboost.setDelegate(new ChartboostDelegate() {
			@Override
	        public void didCacheInterstitial(String location){
	            super.didCacheInterstitial(location);
	            
	            System.out.println("#####chartboost interstitial cached :)");
	            
	            // The request listener is cleared after one result, so a later cache or failure
	            // event with no request pending reports nothing.
	            if(interstitialRequestListener != null){
	            	interstitialRequestListener.interstitialLoaded();
	            	interstitialRequestListener = null;
	            }
	        }
	
	        @Override
	        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error){
	            super.didFailToLoadInterstitial(location, error);
	            
	            System.out.println("#####chartboost load interstitial failed: "+error.name());
	            
	            if(interstitialRequestListener != null){
	            	interstitialRequestListener.error();
	            	interstitialRequestListener = null;
	            }
	        }
	        
	        @Override
	        public void didDismissInterstitial(String location) {
	        	super.didDismissInterstitial(location);
	        	// Dismiss and close both report interstitialClosed; whichever comes first clears
	        	// the listener, so the caller hears it once.
	        	if(interstitialListener != null){
	        		interstitialListener.interstitialClosed();
	        		interstitialListener = null;
	        	}
	        }
	        
	        @Override
	        public void didCloseInterstitial(String location) {
	        	super.didCloseInterstitial(location);
	        	if(interstitialListener != null){
	        		interstitialListener.interstitialClosed();
	        		interstitialListener = null;
	        	}
	        }
	        
	        @Override
	        public void didClickInterstitial(String location) {
	        	super.didClickInterstitial(location);
	        	// A click also clears the listener, so a close that follows the click reaches no
	        	// one.
	        	if(interstitialListener != null){
	        		interstitialListener.interstitialClicked();
	        		interstitialListener = null;
	        	}
	        }
        });

        Chartboost.onCreate(activity);
	}
	
	@Override
	public void requestInterstitial(InterstitialRequestListener requestListener) {
		// Stored before caching so that the delegate finds it; a second request made before the
		// first one answers replaces it.
		this.interstitialRequestListener = requestListener;
		Chartboost.cacheInterstitial("Default"); 
	}
	
	
	@Override
	public void showInterstitial(InterstitialListener interstitialListener) {
		this.interstitialListener = interstitialListener;
		
		Chartboost.showInterstitial("Default");
	}

	@Override
	public void onStart() {
		Chartboost.onStart(activity);
	}

	@Override
	public void onResume() {
		Chartboost.onResume(activity);
	}

	@Override
	public void onPause() {
		Chartboost.onPause(activity);
	}

	@Override
	public void onStop() {
		Chartboost.onStop(activity);
	}

	@Override
	public void onDestroy() {
		Chartboost.onDestroy(activity);
	}

	@Override
	public boolean onBackPressed() {
		// True when Chartboost handled the back press.
		if (Chartboost.onBackPressed())
			return true;
		else
			return false;
	}

}
