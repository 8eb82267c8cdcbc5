/*
 * Analytics contract: one-time setup, category/action/label/value events, and screen views.
 */
package com.symenia.tracker;

public interface TrackerInterface {
	public void initTracker();
	
	public void sendEvent(String category, String action, String label, Long value);

	public void sendScreenView(String screenName);
}
