/*
 * Callbacks reporting sign-in success or failure, with no details attached.
 */
package com.symenia.gameservices;

public interface SignInListener {
	public void signInSucceeded();
	public void signInFailed();
}
