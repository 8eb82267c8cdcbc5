/*
 * Callbacks that report a loaded ad's size, and its closing.
 */
package com.symenia.ad;

public interface AdListener {
	public void adLoaded(float width, float height);
	public void adClosed();
}
