/*
 * Reports analytics screen views and events through a Google Analytics tracker built in
 * initTracker. initTracker must run before either send call, since both use the tracker field.
 * Each send runs on a new thread, so the caller does not wait for it.
 */
package com.symenia.tracker;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsTrackerManager implements TrackerInterface
{
	GoogleAnalytics analytics;
	Tracker tracker;
	Activity activity;
	String trackerId;
	String screenName;
	String category;
	String action;
	Long value;
	String label;
	
	public GoogleAnalyticsTrackerManager (String trackerId, Activity activity)
	{
		this.trackerId = trackerId;
		this.activity = activity;
	}

	@Override
	public void initTracker()
	{
		analytics = GoogleAnalytics.getInstance(activity.getApplicationContext());
		// The period is in seconds, so queued hits are dispatched every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker(trackerId);
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
	}

	@Override
	public void sendEvent(String category, String action, String label, Long value)
	{
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
		// The runnable reads the method parameters, which shadow the fields of the same names.
		new Thread(new Runnable()
		{
			public void run()
			{
				tracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build());
			}
		}).start();
	}
	
	@Override
	public void sendScreenView(String screenName)
	{
		this.screenName = screenName;
		new Thread(new Runnable()
		{
			public void run()
			{
				tracker.setScreenName(screenName);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		}).start();
	}
	
}
