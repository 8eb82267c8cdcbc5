/*
 * Callbacks that report, by message id, whether a reliable message was sent or failed.
 */
package com.symenia.gameservices;

public interface ReliableMessageListener {
	public void messageSent(String messageId);
	public void messageFailed(String messageId);
}
