/*
 * Checks AdmobAdManager on a booted host: the banner view is added last to the content layout at
 * the bottom and reports its size, it hides and shows again, and an interstitial whose first load
 * fails is loaded later and loaded again after it is shown.
 */
package com.symenia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.symenia.games.colorfill2.GameHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdManagerTest {
	@Test
	public void showsTheBannerAtTheBottomAndAnInterstitialWhenOneHasLoaded() throws Exception {
		GameHost host = new GameHost().boot();
		AdmobAdManager ads = new AdmobAdManager(host.activity);
		final List<String> loaded = new ArrayList<>();
		// Set before initialize, so the first interstitial load fails; only a later attempt can
		// make isLoaded true after host.sleep(11).
		InterstitialAd.failLoads = 1;
		ads.initialize(new AdListener() {
			@Override
			public void adLoaded(float width, float height) {
				loaded.add((int) width + "x" + (int) height);
			}

			@Override
			public void adClosed() {
			}
		});
		ads.showBanner();
		host.frames(3);

		ViewGroup content = host.activity.findViewById(android.R.id.content);
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(content.getHeight(), banner.getBottom());
		assertEquals(List.of("720x100"), loaded);
		assertEquals(View.VISIBLE, banner.getVisibility());
		ads.hideBanner();
		// Hiding leaves the view INVISIBLE, not GONE, so it keeps its place in the layout.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		ads.showBanner();
		assertEquals(View.VISIBLE, banner.getVisibility());

		Field field = AdmobAdManager.class.getDeclaredField("interstitial");
		field.setAccessible(true);
		InterstitialAd interstitial = (InterstitialAd) field.get(ads);
		assertFalse(interstitial.isLoaded());
		host.sleep(11);
		assertTrue(interstitial.isLoaded());
		ads.showInterstitialBanner();
		// Showing uses up the loaded interstitial, and a new one is loaded within three frames.
		assertFalse(interstitial.isLoaded());
		host.frames(3);
		assertTrue(interstitial.isLoaded());
	}
}
