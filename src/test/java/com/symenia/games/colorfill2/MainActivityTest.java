/*
 * Uses Robolectric to check that creating MainActivity hands the helper objects it builds to the
 * game as the very same instances, and that a key press before any frame does not throw. Private
 * fields on both sides are read by reflection and compared by identity.
 */
package com.symenia.games.colorfill2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Reads a field declared on the object's own class, lifting access checks so that private
	 * fields can be compared. An inherited field is not found by getDeclaredField and throws
	 * NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void onCreateBuildsTheHelpersAndHandsEachToTheGame() throws Exception {
		GameHost host = new GameHost().boot();
		MainActivity activity = host.activity;
		ColorFill2Game game = host.game;
		// assertSame needs the identical object, so a helper that was rebuilt or copied for the
		// game fails here.
		assertSame(field(activity, "bannerManager"), game.adInterface);
		assertSame(field(activity, "interstitialManager"), game.interstitialInterface);
		assertSame(field(activity, "iapInterface"), field(game, "iapInterface"));
		assertSame(field(activity, "trackerInterface"), field(game, "trackerInterface"));
		assertSame(field(activity, "rateUsInterface"), field(game, "rateUsInterface"));
		assertSame(field(activity, "shareInterface"), field(game, "shareInterface"));
		assertSame(activity.googlePlayGameServicesManager, field(game.gameServicesManager, "gameServicesInterface"));
		assertNotNull(game.gameParameters);
	}

	@Test
	public void aKeyPressedBeforeTheGameTakesInputIsDropped() {
		// Nothing is asserted: the test passes as long as onKeyDown returns without throwing.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// no frame has run yet, so the game has set no input processor
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
