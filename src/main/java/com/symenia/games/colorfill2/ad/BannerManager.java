/*
 * Wraps a banner ad backend and tells the game's screens when a banner has loaded. showBanner
 * registers a listener that, on load, records a fixed banner height and passes the pixel size to
 * every stage select and player screen the game currently holds; on failure it retries after a
 * delay. House ads follow the same listener pattern but report only to the current screen. A null
 * backend makes every method do nothing.
 */
package com.symenia.games.colorfill2.ad;

import com.badlogic.gdx.utils.Timer;
import com.symenia.ad.BannerInterface;
import com.symenia.ad.BannerListener;
import com.symenia.games.colorfill2.ColorFill2Game;
import com.symenia.games.colorfill2.screen.Screen;
import com.symenia.games.colorfill2.screen.TitleScreen;

public class BannerManager {

	/**
	 * Seconds to wait before requesting a banner again after a failed load, since libGDX Timer
	 * delays are in seconds.
	 */
	private static final float RETRY_TIME = 10;

	BannerInterface bannerInterface;
	ColorFill2Game game;
	
	/**
	 * Set to 120 on each successful load, whatever pixel height is reported, and stays 0 until
	 * then.
	 */
	public float bannerHeight;
	public float houseBannerHeight;

	public BannerManager(BannerInterface bannerInterface, ColorFill2Game game) {
		this.bannerInterface = bannerInterface;
		this.bannerHeight = 0;
		this.game = game;
	}

	public void showBanner() {
		if (bannerInterface != null) {
			bannerInterface.showBanner(new BannerListener() {

				@Override
				public void bannerLoaded(int pixelWidth, int pixelHeight) {
					bannerHeight = 120;
					// Screens that are still null have not been created, so they are skipped;
					// every screen that has been created is notified, even if it is not the one
					// showing.
					if(game.getScreen() != null && game.getScreen() instanceof Screen) {
						if(game.classicStageSelectScreen != null) {
							game.classicStageSelectScreen.adLoaded(pixelWidth, pixelHeight);
						}
						if(game.blockStageSelectScreen != null) {
							game.blockStageSelectScreen.adLoaded(pixelWidth, pixelHeight);
						}
						if(game.curveStageSelectScreen != null) {
							game.curveStageSelectScreen.adLoaded(pixelWidth, pixelHeight);
						}
						if(game.mixStageSelectScreen != null) {
							game.mixStageSelectScreen.adLoaded(pixelWidth, pixelHeight);
						}
						if(game.triangleStageSelectScreen != null) {
							game.triangleStageSelectScreen.adLoaded(pixelWidth, pixelHeight);
						}
						if(game.specialStageSelectScreen != null) {
							game.specialStageSelectScreen.adLoaded(pixelWidth, pixelHeight);
						}
						if(game.rectangleStageSelectScreen != null) {
							game.rectangleStageSelectScreen.adLoaded(pixelWidth, pixelHeight);
						}
						if(game.christmasStageSelectScreen != null) {
							game.christmasStageSelectScreen.adLoaded(pixelWidth, pixelHeight);
						}
						if(game.singlePlayerScreen != null) {
							game.singlePlayerScreen.adLoaded(pixelWidth, pixelHeight);
						}
						if(game.multiplayerScreen != null) {
							game.multiplayerScreen.adLoaded(pixelWidth, pixelHeight);
						}
						if(game.nineManiaStageSelectScreen != null) {
							game.nineManiaStageSelectScreen.adLoaded(pixelWidth, pixelHeight);
						}
						if(game.tenManiaStageSelectScreen != null) {
							game.tenManiaStageSelectScreen.adLoaded(pixelWidth, pixelHeight);
						}
						// On the title screen the loaded banner is hidden straight away, while
						// other screens keep it visible.
						if (game.getScreen() instanceof TitleScreen) {
							setBannerVisible(false);
						}
					}
				}

				@Override
				public void bannerFailedToLoad() {
					// Each retry calls showBanner again with a new listener, so repeated failures
					// keep retrying every 10 seconds with no limit.
					Timer.schedule(new Timer.Task() {
						public void run() {
							showBanner();
						}
					}, RETRY_TIME);
				}
			});
		}
	}

	public void setBannerVisible(boolean visible) {
		if (bannerInterface != null) {
			bannerInterface.setBannerVisible(visible);
		}
	}

	public void showHouseAd() {
		if (bannerInterface != null) {
			// The current screen is cast to Screen without a check, so this method and
			// requestHouseAd must only be called while a Screen is showing.
			bannerInterface.showHouseAd(((Screen)game.getScreen()).stage, new BannerListener() {

				@Override
				public void bannerLoaded(int pixelWidth, int pixelHeight) {
					// Fixed at 100, like bannerHeight, whatever size was loaded.
					houseBannerHeight = 100;
					if (game.getScreen() != null && game.getScreen() instanceof Screen) {
						((Screen)game.getScreen()).houseBannerLoaded();
					}
				}

				@Override
				public void bannerFailedToLoad() {
				}
			});
		}
	}

	public void requestHouseAd() {
		if (bannerInterface != null) {
			bannerInterface.requestHouseAd(((Screen)game.getScreen()).stage);
		}
	}
}
