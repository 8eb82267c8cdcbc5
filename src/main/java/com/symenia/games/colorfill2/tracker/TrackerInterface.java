package com.symenia.games.colorfill2.tracker;

public interface TrackerInterface {
	public void initTracker();
	
	/**
	 * value is a boxed Long, so the signature admits null.
	 */
	public void sendEvent(String category, String action, String label, Long value);
}
