/*
 * Broadcasts an install-referrer intent to the app's own package and checks that its referrer
 * extra reaches both the Google Analytics campaign receiver and the Metrica handler, read back
 * from the lastIntent each one records.
 */
package com.symenia.games.colorfill2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.yandex.metrica.MetricaEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsCampaignTrackingReceiverTest {
	@Test
	public void theInstallReferrerReachesGoogleAnalyticsAndMetrica() {
		// Both recorded intents are static, so they are cleared first; otherwise an intent left by
		// an earlier test could pass the asserts.
		CampaignTrackingReceiver.lastIntent = null;
		MetricaEventHandler.lastIntent = null;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage("com.symenia.games.colorfill2").putExtra("referrer", "utm_source=store"));
		// Broadcasts are delivered on the main looper, so it has to run idle before the recorded
		// intents are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source=store", CampaignTrackingReceiver.lastIntent.getStringExtra("referrer"));
		assertEquals("utm_source=store", MetricaEventHandler.lastIntent.getStringExtra("referrer"));
	}
}
