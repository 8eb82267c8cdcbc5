/*
 * A player's display name, ID and title, which can be set but not read back through methods.
 */
package com.symenia.gameservices;

public class PlayerInfo {
	private String displayName;
	private String playerId;
	private String title;
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
