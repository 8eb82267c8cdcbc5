/*
 * Callbacks for the billing connection coming up or going away.
 */
package com.symenia.iap;

public interface IAPInitListener {
	public void connected();
	public void disconnected();
}
