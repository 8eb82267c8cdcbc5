/*
 * Callbacks from an invitation window: the invitation was cancelled, or it was accepted with a
 * room.
 */
package com.symenia.games.gameservices;

public interface InvitationWindowListener {
	public void invitationCancelled();
	public void invitationAccepted(String room);
}
