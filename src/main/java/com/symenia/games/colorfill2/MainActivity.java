/*
 * Sets up a full-screen Android window that hosts the libGDX game. At creation it builds helpers
 * for ads, purchases, analytics, rating, sharing and game services, and passes them all into the
 * game. After that it forwards lifecycle events, key presses and activity results to those
 * helpers. The master file is obtained before either ad manager is constructed, because both
 * managers take it as input. Key presses are re-posted to the render thread so the game's input
 * processor sees them there.
 */
package com.symenia.games.colorfill2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.symenia.ad.BannerManager;
import com.symenia.ad.InterstitialManager;
import com.symenia.ad.MasterFileManager;
import com.symenia.games.gameservices.GameServicesInterface;
import com.symenia.games.gameservices.GooglePlayGameServicesManager;
import com.symenia.iap.GooglePlayIAPManager;
import com.symenia.rate.RateUsInterface;
import com.symenia.rate.RateUsManager;
import com.symenia.share.ShareInterface;
import com.symenia.share.ShareManager;
import com.symenia.tracker.GoogleAnalyticsTrackerManager;
import com.symenia.tracker.TrackerInterface;

public class MainActivity extends AndroidApplication {
	public GameServicesInterface googlePlayGameServicesManager;
	private BannerManager bannerManager;
	private InterstitialManager interstitialManager;
	private GooglePlayIAPManager iapInterface;
	private TrackerInterface trackerInterface;
	private RateUsInterface rateUsInterface;
	private ShareInterface shareInterface;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before any content view is set, and the content
        // view is only set later by initialize.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        
        // The banner and interstitial managers take this object, so it is created and filled
        // first.
        MasterFileManager masterFileManager = new MasterFileManager(this);
        masterFileManager.obtainMasterFile();
        
        bannerManager = new BannerManager(this, masterFileManager);
        interstitialManager = new InterstitialManager(this, masterFileManager);
        
        bannerManager.onCreate();
        interstitialManager.onCreate();
        
		iapInterface = new GooglePlayIAPManager(this);
		trackerInterface = new GoogleAnalyticsTrackerManager("UA-00000000-0", this);
		rateUsInterface = new RateUsManager(RateUsManager.STORE_GOOGLE_PLAY,this);
		shareInterface = new ShareManager(this);
		googlePlayGameServicesManager = new GooglePlayGameServicesManager(this);
		
		
		
        // This runs last so the game receives helpers that are already built; initialize also
        // starts the libGDX loop with the default configuration.
        initialize(new ColorFill2Game(iapInterface,bannerManager, trackerInterface,rateUsInterface,shareInterface,googlePlayGameServicesManager,interstitialManager), cfg);
	}
	@Override
	public void onStart(){
		super.onStart();
		// Each ad manager is given the same start, pause, resume and destroy notifications that
		// the activity receives.
		if(bannerManager!=null)
			bannerManager.onStart();
		if(interstitialManager!=null)
			interstitialManager.onStart();
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	@Override
	public void onPause(){
		super.onPause();
		if(bannerManager!=null)
			bannerManager.onPause();
		if(interstitialManager!=null)
			interstitialManager.onPause();
	}
	@Override
	public void onResume(){
		super.onResume();
		if(bannerManager!=null)
			bannerManager.onResume();
		if(interstitialManager!=null)
			interstitialManager.onResume();
		// Focus is given back to the content view on resume so that later key events reach this
		// activity.
		findViewById(android.R.id.content).requestFocus();
		findViewById(android.R.id.content).requestFocusFromTouch();
	}
	@Override
	public boolean onKeyDown(final int keycode, KeyEvent e) {
		// Focus is reclaimed on every key press as well, so that following keys keep arriving
		// here.
		findViewById(android.R.id.content).requestFocus();
		findViewById(android.R.id.content).requestFocusFromTouch();
		// Keys go to the game's input processor on the render thread, and are dropped while the game
		// has set none.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (Gdx.input.getInputProcessor() != null)
					Gdx.input.getInputProcessor().keyDown(keycode);
			}
		});
		// The default result is still returned, so the platform's own key handling runs as well as
		// the game's.
		return super.onKeyDown(keycode, e);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// The purchase helper is released before the ad managers.
		iapInterface.destroy();
		if(bannerManager!=null)
			bannerManager.onDestroy();
		if(interstitialManager!=null)
			interstitialManager.onDestroy();
	}
	@Override
	public void onBackPressed(){
		// The interstitial manager is told about the back press before the default handling, which
		// may finish the activity.
		interstitialManager.onBackPressed();
		super.onBackPressed();
	}
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        ((GooglePlayGameServicesManager)googlePlayGameServicesManager).onActivityResult(requestCode, resultCode, intent);
        if (iapInterface != null) {
        	iapInterface.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
