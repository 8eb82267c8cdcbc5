/*
 * Loads and shows an AdMob interstitial. onCreate builds the ad with one listener. That listener
 * sends load results to the pending request listener, and close or click to the pending show
 * listener. Each listener is cleared after its first callback, so it hears at most one event.
 * requestInterstitial and showInterstitial store their listener and post the work to the UI
 * thread.
 */
package com.symenia.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.symenia.games.colorfill2.R;

public class AdmobInterstitialProviderManager extends InterstitialProviderManager{

	AdRequest adRequest;
	InterstitialAd interstitialAd;
	
	Activity activity;
	InterstitialRequestListener interstitialRequestListener;
	InterstitialListener interstitialListener;

	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;
		this.providerName = AdProvidersEnum.admob.name();
		
		interstitialAd = new InterstitialAd(this.activity);
		interstitialAd.setAdUnitId(this.activity.getResources().getString(R.string.admob_interstitial_id));
		interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				if(interstitialListener != null){
					interstitialListener.interstitialClosed();
					interstitialListener = null;
				}
			}
			
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				if(interstitialListener != null){
					interstitialListener.interstitialClicked();
					interstitialListener = null;
				}
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if(interstitialRequestListener != null){
					interstitialRequestListener.interstitialLoaded();
					interstitialRequestListener = null;
				}
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				System.out.println("#####admob load interstitial failed: " + errorCode);
				if(interstitialRequestListener != null){
					interstitialRequestListener.error();
					interstitialRequestListener = null;
				}
			}
		});
		// Built once and reused for every load. The listed devices receive test ads.
		adRequest = new AdRequest.Builder().addTestDevice("2D35B7E0211F51D5F0ED78F63DF107B5")
				.addTestDevice("42CC2D1BB0D3CD529A8C034489765526")
				.addTestDevice("7F221300C942D18463EFFBCE79629CDF")
				.addTestDevice("B7D57B0F54401E7FD84037949ED32CB8")
				.addTestDevice("3D5D6F1DD5F4CA482530F6394B7A77F2")
				.addTestDevice("7E6234514D69254C3AB2E9CEF47E6127").build();
	}

	@Override
	public void requestInterstitial(InterstitialRequestListener interstitialRequestListener) {
		this.interstitialRequestListener = interstitialRequestListener;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitialAd.loadAd(adRequest);
			}
		});
	}

	@Override
	public void showInterstitial(InterstitialListener interstitialListener) {
		this.interstitialListener = interstitialListener;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If nothing has loaded, nothing shows; the stored listener waits for the close or
				// click of a later show.
				if(interstitialAd.isLoaded()){
					interstitialAd.show();
				}
			}
		});
	}
}
