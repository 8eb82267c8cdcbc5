// Stand-in for Play Games' Players: the one local player of this device.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
	private static final Player LOCAL = new Player("local_player", "Player", "Local player");

	public Player getCurrentPlayer(GoogleApiClient client) {
		return LOCAL;
	}
}
