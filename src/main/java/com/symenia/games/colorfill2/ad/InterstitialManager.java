/*
 * Paces interstitial ads. A time counter advanced by update gates showIntersitial, which shows an
 * ad only once one has loaded and the interval has elapsed, then resets the counter. Loading goes
 * through requestInterstitial, whose listener either sets the loaded flag or schedules a retry,
 * and closing or clicking an ad clears the flag and requests the next one. The interval starts at
 * 300 seconds and is replaced if the backend reports another value. House interstitial calls pass
 * straight to the backend with the current screen's stage.
 */
package com.symenia.games.colorfill2.ad;

import com.badlogic.gdx.utils.Timer;
import com.symenia.ad.InterstitialIntervalListener;
import com.symenia.ad.InterstitialListener;
import com.symenia.ad.InterstitialRequestListener;
import com.symenia.games.colorfill2.ColorFill2Game;
import com.symenia.games.colorfill2.screen.Screen;

public class InterstitialManager {

	private static final int SHOW_INTERSTITIAL_INTERVAL = 300;
	private static final float REQUEST_RETRY_TIME = 10;

	com.symenia.ad.InterstitialInterface interstitialInterface;
	ColorFill2Game game;

	float time;
	int interstitialInterval;
	/**
	 * Set when a request starts and cleared only on a successful load, so after an error the
	 * clicked and closed handlers do not start a second request while the timed retry is pending.
	 */
	boolean requestingInterstitial;
	boolean interstitialLoaded;

	InterstitialRequestListener interstitialRequestListener;
	InterstitialListener interstitialListener;

	Timer.Task requestInterstitialTask;

	public InterstitialManager(com.symenia.ad.InterstitialInterface interstitialInterface, ColorFill2Game game) {
		this.interstitialInterface = interstitialInterface;
		this.game = game;

		interstitialInterval = SHOW_INTERSTITIAL_INTERVAL;

		interstitialRequestListener = new InterstitialRequestListener() {

			@Override
			public void interstitialLoaded() {
				interstitialLoaded = true;
				requestingInterstitial = false;
				System.out.println("#####interstitial loaded :)");
			}

			@Override
			public void error() {
				interstitialLoaded = false;
				// Reuses the single requestInterstitialTask, retrying every 10 seconds until a
				// load succeeds.
				Timer.schedule(requestInterstitialTask, REQUEST_RETRY_TIME);
				System.out.println("#####failed to load interstitial :'(");
			}
		};

		interstitialListener = new InterstitialListener() {

			@Override
			public void interstitialClicked() {
				System.out.println("#####interstitial clicked");
				interstitialLoaded = false;
				if (!requestingInterstitial) {
					requestInterstitial();
				}
			}

			@Override
			public void interstitialClosed() {
				System.out.println("#####interstitial closed");
				interstitialLoaded = false;
				if (!requestingInterstitial) {
					requestInterstitial();
				}
			}
		};

		requestInterstitialTask = new Timer.Task() {

			@Override
			public void run() {
				requestInterstitial();
			}
		};

		if (interstitialInterface != null) {
			interstitialInterface.getInterstitialInterval(new InterstitialIntervalListener() {

				@Override
				public void interstitialIntervalObtained(int interstitialInterval) {
					InterstitialManager.this.interstitialInterval = interstitialInterval;
				}
			});
		}
	}

	public void requestInterstitial() {
		// Does nothing while an ad is already loaded, so a held ad is not requested again.
		if (interstitialInterface != null && !interstitialLoaded) {
			requestingInterstitial = true;
			interstitialInterface.requestInterstitial(interstitialRequestListener);
		}
	}

	public void showIntersitial() {
		if (interstitialInterface != null) {
			// Example: with the default 300 s interval, an ad that loaded after 120 s of updates
			// is held until time reaches 300. Showing it resets time to 0, so the next ad needs
			// another 300 s.
			if (interstitialLoaded && time >= interstitialInterval) {
				interstitialInterface.showInterstitial(interstitialListener);
				time = 0;
			}
		}
	}

	public void update(float delta) {
		time += delta;
	}

	public void showHouseInterstitial() {
		if(interstitialInterface != null) {
			interstitialInterface.showHouseInterstitial(((Screen)game.getScreen()).stage);
		}
	}

	public void requestHouseInterstitial() {
		if(interstitialInterface != null) {
			interstitialInterface.requestHouseInterstitial(((Screen)game.getScreen()).stage);
		}
	}

	public boolean isHouseInterstitialLoaded() {
		if(interstitialInterface != null) {
			return interstitialInterface.isHouseInterstitialLoaded(((Screen)game.getScreen()).stage);
		}
		return false;
	}

	public void closeInterstitial() {
		if(interstitialInterface != null) {
			interstitialInterface.closeHouseInterstitial();
		}
	}
}
