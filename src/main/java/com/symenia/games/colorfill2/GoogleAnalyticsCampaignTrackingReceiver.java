/*
 * Logs a line to standard output, then passes each received intent and its context first to
 * AppMetrica's event handler and then to the Google Analytics campaign receiver.
 */
package com.symenia.games.colorfill2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.yandex.metrica.MetricaEventHandler;

public class GoogleAnalyticsCampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("#####received tracking info");
		(new MetricaEventHandler()).onReceive(context, intent);
		(new CampaignTrackingReceiver()).onReceive(context, intent);
	}
}
