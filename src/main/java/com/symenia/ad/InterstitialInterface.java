/*
 * Interstitial calls: provider interstitials requested and shown with listeners, the interval
 * delivered through a callback, and house interstitials requested, shown, cancelled, checked and
 * closed on a Stage.
 */
package com.symenia.ad;

import com.badlogic.gdx.scenes.scene2d.Stage;

public interface InterstitialInterface {
	public void init();
	public void requestInterstitial(InterstitialRequestListener listener);
	public void showInterstitial(InterstitialListener listener);
	public void getInterstitialInterval(InterstitialIntervalListener listener);
	public void requestHouseInterstitial(Stage stage);
	public void showHouseInterstitial(Stage stage);
	public void cancelShowHouseInterstitial();
	public boolean isHouseInterstitialLoaded(Stage stage);
	public void closeHouseInterstitial();
}
