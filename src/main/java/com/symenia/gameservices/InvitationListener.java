/*
 * Callbacks from a player picker: the chosen ids with minimum and maximum player counts, or
 * cancellation.
 */
package com.symenia.gameservices;

import java.util.ArrayList;

public interface InvitationListener {
	public void invitationsSelected(ArrayList<String> ids, int minPlayers, int maxPlayers);
	public void invitationCancelled();
}
