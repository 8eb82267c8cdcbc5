/*
 * Receives the outcome of the player picker: the chosen invitee ids with auto-match bounds, or a
 * cancellation.
 */
package com.symenia.games.gameservices;

import java.util.ArrayList;

public interface InvitationListener {

	public void invitationsSelected(ArrayList<String> invitees, int autoMatchCriteria, int maxAutoMatchCriteria);
	public void invitationCancelled();
}
