/*
 * Banner calls: provider banners shown with a listener, hidden or toggled, and house ads
 * requested, shown and hidden on a Stage.
 */
package com.symenia.ad;

import com.badlogic.gdx.scenes.scene2d.Stage;

public interface BannerInterface {
	public void init();
	public void showBanner(BannerListener listener);
	public void hideBanner();
	public void setBannerVisible(boolean visible);
	public void requestHouseAd(Stage stage);
	public void showHouseAd(Stage stage, BannerListener listener);
	public void hideHouseAd(Stage stage);
}
