/*
 * Data about the signed-in player: display name, ID, title, level and multiplayer victories.
 */
package com.symenia.games.gameservices;

/**
 * The signed-in player; sent to the peer as Json.
 */
public class PlayerInfo {
	private String displayName;
	private String playerId;
	private String title;
	private int level;
	private int multiplayerVictories;
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	/**
	 * playerId and title can be set but have no getters; only the name, level and victories can be
	 * read back.
	 */
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getMultiplayerVictories() {
		return multiplayerVictories;
	}
	public void setMultiplayerVictories(int multiplayerVictories) {
		this.multiplayerVictories = multiplayerVictories;
	}
}
