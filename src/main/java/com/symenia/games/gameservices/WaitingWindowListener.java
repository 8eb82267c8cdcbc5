/*
 * Callbacks from a waiting-room window: start the game, the room was left, or the window was
 * dismissed.
 */
package com.symenia.games.gameservices;

public interface WaitingWindowListener {
	public void onStartGame();
	public void onRoomLeft();
	public void onWindowDismissed();
}
