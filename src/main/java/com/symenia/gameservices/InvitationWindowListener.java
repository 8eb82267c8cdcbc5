/*
 * Callbacks from an invitation window: cancelled, or accepted with the room to join.
 */
package com.symenia.gameservices;

public interface InvitationWindowListener {
	public void invitationCancelled();
	public void invitationAccepted(String room);
}
