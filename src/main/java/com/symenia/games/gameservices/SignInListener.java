/*
 * Callbacks telling the caller whether sign-in succeeded or failed, with no further detail.
 */
package com.symenia.games.gameservices;

public interface SignInListener {
	public void signInSucceeded();
	public void signInFailed();
}
