/*
 * Shows and hides an Appodeal banner, and this object receives the SDK's banner callbacks itself.
 * onCreate initializes the SDK and registers this object, so it must run first. Both load success
 * and load failure are reported as bannerLoaded with a fixed 720 by 100. A load that arrives
 * before any listener is remembered and reported on the next showBanner.
 */
package com.symenia.ad;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.symenia.games.colorfill2.R;

public class AppodealBannerProviderManager extends BannerProviderManager implements BannerCallbacks{

	Activity activity;
	
	boolean visible;
	BannerListener bannerListener;
	/**
	 * Set when a load arrives with no listener, or after any failure. showBanner reports it once
	 * and clears it.
	 */
	boolean bannerAlreadyRequested;
	
	@Override
	public void showBanner(BannerListener bannerListener) {
		this.bannerListener = bannerListener;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Appodeal.show (activity, 8);
				if(bannerAlreadyRequested){
					bannerAlreadyRequested = false;
					AppodealBannerProviderManager.this.bannerListener.bannerLoaded(720, 100);
				}
			}
		});
	}

	@Override
	public void setBannerVisible(boolean visible) {
		// Stored on the caller's thread and read on the UI thread, so the posted runnable uses the
		// latest value at the moment it runs.
		this.visible = visible;
		
		activity.runOnUiThread(new Runnable () {
			@Override
			public void run() {
				if (AppodealBannerProviderManager.this.visible) {
					Appodeal.show (activity, 8);
				} else {				
					Appodeal.hide (activity, 8);
				}
			}
		});
	}

	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;
		this.providerName = AdProvidersEnum.appodeal.name();
		
		Appodeal.disableNetwork (this.activity, "cheetah");
		Appodeal.initialize (this.activity, activity.getString(R.string.appodeal_app_key), 8);
		Appodeal.setBannerCallbacks (this);
		Appodeal.set728x90Banners (true);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onBannerLoaded(int height, boolean isPrecache) {
		if(bannerListener != null){
			bannerListener.bannerLoaded(720, 100);
		}else{
			bannerAlreadyRequested = true;
		}
	}
	
	@Override
	public void onBannerFailedToLoad() {
		if(bannerListener != null){
			bannerListener.bannerLoaded(720, 100);
		}
		bannerAlreadyRequested = true;
	}
	
	@Override
	public void onBannerClicked() {
	}

	@Override
	public void onBannerShown() {
	}
}
