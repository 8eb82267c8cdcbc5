// Stand-in for Play Games' Player.
package com.google.android.gms.games;

/**
 * The library's Player is an interface.
 */
public class Player {
	private final String playerId, displayName, title;

	Player(String playerId, String displayName, String title) {
		this.playerId = playerId;
		this.displayName = displayName;
		this.title = title;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getTitle() {
		return title;
	}
}
