/*
 * Runs an AdMob banner and interstitial behind AdInterface. initialize builds both on the UI
 * thread, pins the banner to the bottom of the activity, and starts both loads. Later calls also
 * post to the UI thread, so they run after initialize's work when initialize was called first. The
 * banner shows only once it is both loaded and requested, tracked by adLoaded and adVisible. The
 * interstitial reloads after each close and retries ten seconds after a failed load.
 */
package com.symenia.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.badlogic.gdx.utils.Timer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAdManager implements AdInterface{

	public Activity activity;

	private AdListener adListener;
	private AdRequest adRequest;
	private AdView bannerAdView;
	private FrameLayout.LayoutParams adParams;

	private AdSize adSize;
	private InterstitialAd interstitial;

	private boolean adLoaded;
	private boolean adVisible;

	private String key1 = "B A N N E R _ U N I T _ I D ";
	private String key2 = "c a - a p p - p u b - ";
	private String key3 = "P U B L I S H E R _ I D / ";
	private String publisherId;

	private String key4 = "I N T E R S T I T I A L _ U N I T _ I D ";
	private String key5 = "c a - a p p - p u b - ";
	private String key6 = "P U B L I S H E R _ I D / ";		
	private String interstitialPublisherId;

	public AdmobAdManager (Activity a) {
		activity = a;
		
		// Spaces are stripped and the parts are joined as key2, key3, key1; for example "c a - a p
		// p" becomes "ca-app". The interstitial ID is joined the same way from key5, key6, key4.
		publisherId = key2.replace(" ","") + key3.replace(" ","") + key1.replace(" ", "");
		interstitialPublisherId = key5.replace(" ","") + key6.replace(" ","") + key4.replace(" ", "");
		
		// Built once and reused for every banner and interstitial load. The listed devices receive
		// test ads.
		adRequest = new AdRequest.Builder().addTestDevice("2D35B7E0211F51D5F0ED78F63DF107B5")
				.addTestDevice("42CC2D1BB0D3CD529A8C034489765526")
				.addTestDevice("7F221300C942D18463EFFBCE79629CDF")
				.addTestDevice("B7D57B0F54401E7FD84037949ED32CB8").build();
	}

	/**
	 * Must be called before requestInterstitialBanner or showInterstitialBanner, which use
	 * interstitial without a null check.
	 */
	public void initialize (final AdListener listener) {
		activity.runOnUiThread (new Runnable () {
			@Override
			public void run () {
				
				adListener = listener;
				
				adSize = AdSize.SMART_BANNER;
				bannerAdView = new AdView (activity);
				bannerAdView.setAdSize (adSize);
				bannerAdView.setAdUnitId (publisherId);
				bannerAdView.setBackgroundColor(Color.TRANSPARENT);

				interstitial = new InterstitialAd (activity);
				interstitial.setAdUnitId (interstitialPublisherId);
				interstitial.setAdListener(new com.google.android.gms.ads.AdListener () {
					@Override
					public void onAdClosed () {
						// Starts the next load as soon as one ad is dismissed, so a later show
						// usually finds an ad ready.
						requestInterstitialBanner ();
					}

					@Override
					public void onAdFailedToLoad (int errorCode) {
						// Retries after 10 seconds on the libGDX timer. The retry goes back to the
						// UI thread through requestInterstitialBanner.
						Timer.schedule (new Timer.Task () {
							@Override
							public void run () {
								requestInterstitialBanner ();
							}
						}, 10);
					}
				});

				adParams = new FrameLayout.LayoutParams (LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// BOTTOM gravity in FrameLayout parameters places the banner at the bottom of the
				// activity content.
				adParams.gravity = Gravity.BOTTOM;
				activity.addContentView (bannerAdView, adParams);

				bannerAdView.setAdListener (new com.google.android.gms.ads.AdListener () {
					@Override
					public void onAdLoaded() {
						// Reports the view's current pixel size, then applies the latest show or
						// hide request. A hide made before loading therefore keeps the banner
						// invisible.
						adLoaded = true;
						adListener.adLoaded (bannerAdView.getWidth (), bannerAdView.getHeight ());
						if (adVisible) {
							bannerAdView.setVisibility(View.VISIBLE);
						} else {
							bannerAdView.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onAdClosed () {
					}
				});

				bannerAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						
					}
				});
				
				// Both loads start right away; the banner's visibility is settled when its load
				// completes.
				requestInterstitialBanner ();

				bannerAdView.loadAd (adRequest);
			}
		});
	}
	
	@Override
	public void showBanner() {
		activity.runOnUiThread (new Runnable () {
			@Override
			public void run() {
				adVisible = true;
				// Before loading, only the flag is recorded and onAdLoaded applies it later.
				if (adLoaded) {
					bannerAdView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void hideBanner() {
		activity.runOnUiThread (new Runnable () {
			@Override
			public void run() {
				adVisible = false;
				if (adLoaded) {
					// INVISIBLE keeps the banner's layout space.
					bannerAdView.setVisibility(View.INVISIBLE);
				}
			}
			
		});
	}
	
	public void requestInterstitialBanner () {
		activity.runOnUiThread (new Runnable () {
			@Override
			public void run () {
				interstitial.loadAd (adRequest);
			}
		});
	}

	@Override
	public void showInterstitialBanner () {
		activity.runOnUiThread (new Runnable () {
			@Override
			public void run() {
				// Does nothing when no interstitial is ready, and starts no load here.
				if (interstitial.isLoaded ()) {
					interstitial.show ();
				}
			}
		});
	}

	/**
	 * Passes activity lifecycle events to the banner. The null check covers calls made before
	 * initialize's runnable has built it.
	 */
	public void onPause() {
		activity.runOnUiThread (new Runnable () {
			@Override
			public void run() {
				if (bannerAdView != null) {
					bannerAdView.pause ();
				}
			}
		});
	}

	public void onResume() {
		activity.runOnUiThread (new Runnable () {
			@Override
			public void run() {
				if (bannerAdView != null) {
					bannerAdView.resume ();
				}
			}
		});
	}

	public void onDestroy() {
		activity.runOnUiThread (new Runnable () {
			@Override
			public void run() {
				if (bannerAdView != null) {
					bannerAdView.destroy ();
				}
			}
		});
	}
}
