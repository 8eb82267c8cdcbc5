/*
 * Shows an AdMob banner within the provider framework. onCreate has to come first because it
 * supplies the activity. The first showBanner builds the view on the UI thread, and every
 * showBanner posts a load that runs after the build, since both use the same UI queue. Load
 * results go to the latest BannerListener, and visibility set before loading is applied on load.
 */
package com.symenia.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.symenia.games.colorfill2.R;

public class AdmobBannerProviderManager extends BannerProviderManager{
	String bannerId;
	AdRequest adRequest;
	AdView adView;
	
	Activity activity;
	
	/**
	 * Starts as true, so a banner that loads before any setBannerVisible call is shown.
	 */
	boolean visible = true;
	boolean adLoaded;
	boolean initiated;
	BannerListener bannerListener;
	
	private void init() {
		bannerId = activity.getResources().getString(R.string.admob_banner_id);
		// Set on the calling thread, so a second showBanner before the view is built does not
		// build another one.
		initiated = true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView = new AdView(activity);
				adRequest = new AdRequest.Builder().build();
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId(bannerId);
				adView.setBackgroundColor(Color.TRANSPARENT);
				adView.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode){
						super.onAdFailedToLoad(errorCode);
						if(bannerListener != null){
							bannerListener.bannerFailedToLoad();
						}
					}
					
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						if(bannerListener != null){
							// The size is reported before adLoaded is set and before visibility is
							// applied.
							bannerListener.bannerLoaded(adView.getWidth(), adView.getHeight());
						}
						adLoaded = true;
						if(visible){
							adView.setVisibility(View.VISIBLE);
						}else{
							adView.setVisibility(View.INVISIBLE);
						}
					}
				});
				FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				adParams.gravity = Gravity.BOTTOM;
				activity.addContentView(adView, adParams);
			}
		});
	}

	@Override
	public void showBanner(BannerListener bannerListener) {
		this.bannerListener = bannerListener;
		if(!initiated){
			init();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView.loadAd(adRequest);
			}
		});
	}

	@Override
	public void setBannerVisible(final boolean bannerVisible) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				visible = bannerVisible;
				if(adLoaded){
					if(visible){
						adView.setVisibility(View.VISIBLE);
					}else{
						// Hiding here uses GONE, which frees the layout space; onAdLoaded uses
						// INVISIBLE instead.
						adView.setVisibility(View.GONE);
					}
				}
			}
		});
		
	}

	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;
		this.providerName = AdProvidersEnum.admob.name();
	}

	/**
	 * Unlike the other methods, lifecycle calls touch the view on the calling thread.
	 */
	@Override
	public void onPause() {
		if(adView != null){
			adView.pause();
		}
	}

	@Override
	public void onResume() {
		if(adView != null){
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if(adView != null){
			adView.destroy();
		}		
	}

}
