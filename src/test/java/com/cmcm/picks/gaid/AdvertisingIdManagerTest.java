/*
 * Tests AdvertisingIdManager.fetchAdvertisingId under Robolectric: once GameHost has set up play
 * services it returns the host's ID and leaves one connection unbound; without them, or with the
 * identifier service action unbindable, the ID stays empty.
 */
package com.cmcm.picks.gaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cmcm.adsdk.CMAdManager;
import com.symenia.games.colorfill2.GameHost;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void newManager() throws Exception {
		// The singleton is cleared by reflection before each test, so getInstance builds a fresh
		// manager that holds no ID from an earlier test.
		Field instance = AdvertisingIdManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static String fetch() throws InterruptedException {
		AdvertisingIdManager ids = AdvertisingIdManager.getInstance();
		ids.fetchAdvertisingId();
		// Polls up to 100 times, running the main looper's queued work and sleeping 10 ms each
		// round, so it waits about a second at most before returning whatever ID is there.
		for (int i = 0; i < 100 && ids.getAdvertisingId().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return ids.getAdvertisingId();
	}

	@Test
	public void readsTheIdFromPlayServicesAndUnbinds() throws Exception {
		GameHost phone = new GameHost();
		phone.playServices();
		assertEquals(phone.advertisingIds.id, fetch());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void staysEmptyWithoutThePlayStoreOrTheService() throws Exception {
		CMAdManager.applicationContext = app;
		assertEquals("", fetch());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		new GameHost().playServices();
		shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		assertEquals("", fetch());
	}
}
