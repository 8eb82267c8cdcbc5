/*
 * Callbacks reporting whether a reliable message, identified by its id, was sent or failed.
 */
package com.symenia.games.gameservices;

public interface ReliableMessageListener {
	public void messageSent(String messageId);
	public void messageFailed(String messageId);
}
