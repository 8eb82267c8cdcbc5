/*
 * Sends one screen view and one event through GoogleAnalyticsTrackerManager and checks the exact
 * key/value maps recorded in Tracker.hits. Hits arrive from other threads, so the test waits for
 * each one before sending the next.
 */
package com.symenia.tracker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsTrackerManagerTest {
	private static void awaitHits(int count) throws InterruptedException {
		// Polls at most 500 times 10 ms, about 5 s, and returns quietly at the limit, leaving the
		// asserts to fail.
		for (int i = 0; i < 500 && Tracker.hits.size() < count; i++)
			Thread.sleep(10);
	}

	@Test
	public void sendsScreenViewsAndEventsToTheTracker() throws Exception {
		Tracker.hits.clear();
		GoogleAnalyticsTrackerManager tracker = new GoogleAnalyticsTrackerManager("UA-1", Robolectric.buildActivity(Activity.class).get());
		tracker.initTracker();
		tracker.sendScreenView("Title Screen");
		awaitHits(1);
		tracker.sendEvent("Player", "Player Level Up", "2", 2L);
		awaitHits(2);
		assertEquals(Map.of("&t", "screenview", "&tid", "UA-1", "&cd", "Title Screen"), Tracker.hits.get(0));
		// The event hit also carries the screen name set by the earlier screen view.
		assertEquals(Map.of("&t", "event", "&tid", "UA-1", "&cd", "Title Screen", "&ec", "Player", "&ea", "Player Level Up",
				"&el", "2", "&ev", "2"), Tracker.hits.get(1));
	}
}
